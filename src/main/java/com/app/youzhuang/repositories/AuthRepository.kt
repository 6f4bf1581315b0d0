/*
 * Wraps the account and profile endpoints of ApiClient's service: each method builds a string map,
 * a multipart part or no body from its arguments, calls one service method and returns what
 * fetch() yields for it. AppCache is the state shared with the rest of the app: login stores the
 * returned user, updateProfile edits the cached nickname, logout and cancelAccount clear it, and
 * pushSaveDeviceId reads the push token from it. The cache is touched only in also blocks that run
 * after fetch() returns, so a call that throws leaves the cache as it was. Int arguments are sent
 * as their decimal text.
 */
package com.app.youzhuang.repositories

import android.support.core.di.Inject
import com.app.youzhuang.BuildConfig
import com.app.youzhuang.app.network.ApiClient
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.app.network.fetch
import com.app.youzhuang.app.network.toFilePart
import com.app.youzhuang.app.network.toParts
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.models.AlarmModel
import com.app.youzhuang.models.CheckIn
import com.app.youzhuang.models.EventData
import com.app.youzhuang.models.NewFollowerListBase
import com.app.youzhuang.models.NotificationModel
import com.app.youzhuang.models.Point
import com.app.youzhuang.models.ShowCaseList
import com.app.youzhuang.models.User
import com.app.youzhuang.models.UserBlock
import com.app.youzhuang.models.UserProfile
import com.app.youzhuang.models.Version

@Inject(singleton = true)
class AuthRepository(apiClient: ApiClient, private val appCache: AppCache) {
    /**
     * Every method goes through this one service object taken from the injected client.
     */
    private val api = apiClient.apiService

    /**
     * The returned user is stored in the cache only after the call returns; a failing login leaves
     * the cached user unchanged.
     */
    fun login(phone: String, password: String): User =
        api.login(mapOf("phone" to phone, "password" to password)).fetch().also { appCache.user = it }

    /**
     * The cache is cleared after the server replies, not before, so a logout that throws keeps the
     * cached data.
     */
    fun logout(): Any = api.logout().fetch().also { appCache.logout() }

    /**
     * The Triple order is channel, device id, os; swapping them sends the values under the wrong
     * keys.
     */
    fun saveUserChannel(channel: Triple<String, String, String>): Any =
        api.saveUserChannel(mapOf("channel" to channel.first, "device_id" to channel.second, "os" to channel.third)).fetch()

    /**
     * Sends whatever push token the cache holds at the moment of the call.
     */
    fun pushSaveDeviceId(): Any = api.pushSaveDeviceId(mapOf("device_id" to appCache.devicePushToken)).fetch()

    /**
     * The OS is fixed to "android" and the version is this build's VERSION_NAME.
     */
    fun versionManager(): Version = api.versionManager(mapOf("os" to "android", "version" to BuildConfig.VERSION_NAME)).fetch()

    /**
     * The Triple order is member number, page, limit, each sent as text.
     */
    fun getShowcase(args: Triple<Int, Int, Int>): ShowCaseList =
        api.getShowcase(mapOf("mem_No" to args.first.toString(), "page" to args.second.toString(), "limit" to args.third.toString())).fetch()

    fun getProfile(): UserProfile = api.getProfile().fetch()

    fun getProfileById(id: Int): UserProfile = api.getProfile(mapOf("mem_No" to id.toString())).fetch()

    fun followSaveForId(id: Int): Any = api.myPageAddFollow(mapOf("mem_No" to id.toString())).fetch()

    fun deleteFollowForId(id: Int): Any = api.myPageDelFollow(mapOf("mem_No" to id.toString())).fetch()

    /**
     * Returns the text it sent rather than anything from the response, so the caller gets the new
     * intro once the call succeeds.
     */
    fun updateIntro(profile: String): String {
        api.updateIntro(mapOf("profile" to profile)).fetch()
        return profile
    }

    /**
     * Uploads the file at path as a part named "file" and, on success, returns the same path.
     */
    fun updateImageProfile(path: String): String {
        api.updateImageProfile(path.toFilePart("file")).fetch()
        return path
    }

    fun updateImageBgImage(path: String): Any = api.updateImageBgImage(path.toFilePart("file")).fetch()

    fun deleteImageProfile(): Any = api.deleteImageProfile().fetch()

    fun mypageAlarm(): AlarmModel = api.mypageAlarm().fetch()

    /**
     * Each of the four alarm settings is sent as its toString() text.
     */
    fun updateStateAlarm(alarm: AlarmModel): Any = api.updateStateAlarm(
        mapOf(
            "alarm_comment" to alarm.alarm_comment.toString(),
            "alarm_heart" to alarm.alarm_heart.toString(),
            "alarm_follow" to alarm.alarm_follow.toString(),
            "alarm_event" to alarm.alarm_event.toString()
        )
    ).fetch()

    fun checkInGetStatus(): CheckIn = api.checkInGetStatus().fetch()

    fun dailyCheckIn(): CheckIn = api.dailyCheckIn().fetch()

    fun mypagePoint(): Point = api.mypagePoint().fetch()

    fun getActivityList(): EventData = api.getActivityList().fetch()

    fun getNotiList(page: Int): LoadMoreResponse<NotificationModel> = api.getNotiList(mapOf("page" to page.toString())).fetch()

    /**
     * The Triple is type, member number, page. Member number 0 picks the own-list endpoint without
     * mem_No; any other value adds mem_No. For example, (0, 35, 2) sends type 0, page 2 and mem_No
     * 35 to otherFollowList.
     */
    fun followList(args: Triple<Int, Int, Int>): NewFollowerListBase {
        val body = mapOf("type" to args.first.toString(), "page" to args.third.toString())
        return if (args.second == 0) api.myPageFollowList(body).fetch()
        else api.otherFollowList(body + ("mem_No" to args.second.toString())).fetch()
    }

    fun getProfileUpdate(): UserProfile = api.getProfileUpdate().fetch()

    fun checkNickName(nickname: String): User = api.checkNickName(mapOf("nickname" to nickname)).fetch()

    /**
     * After the call, the cached user gets the new nickname and is set back into the cache; when
     * no user is cached, the value stays null.
     */
    fun updateProfile(nickname: String): Any = api.updateProfile(mapOf("nickname" to nickname).toParts(), null).fetch()
        .also { appCache.user = appCache.user?.apply { this.nickname = nickname } }

    fun updatePwd(passwords: Pair<String, String>): Any =
        api.updatePwd(mapOf("old_password" to passwords.first, "password" to passwords.second)).fetch()

    /**
     * Sends an empty map and, once the call returns, clears the cache the same way logout does.
     */
    fun cancelAccount(): Any = api.cancelAccount(mapOf()).fetch().also { appCache.logout() }

    fun getBlockUser(): UserBlock = api.getBlockUser().fetch()

    fun removeBlockUser(id: Int): Any = api.removeBlockUser(mapOf("mem_No" to id.toString())).fetch()
}
