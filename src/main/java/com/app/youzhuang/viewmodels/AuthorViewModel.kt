/*
 * Exposes AuthRepository's account, profile, follow, alarm, check-in and settings calls as pairs
 * of a trigger and a result. The UI posts arguments to a SingleLiveEvent, and map hands each value
 * to the matching repository method, whose return value becomes the Success LiveData. Triggers
 * typed Void carry nothing, and their lambdas ignore the value. Triggers with values force-unwrap
 * them, so posting null throws in the mapping. Calls that change AppCache, such as logout,
 * cancelAccount and updateProfile, do so only through the repository.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.app.network.LoadMoreResponse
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
import com.app.youzhuang.repositories.AuthRepository

class AuthorViewModel(
    authRepository: AuthRepository
) : AppViewModel() {

    /**
     * Member number, page and limit, in that order.
     */
    val getShowcaseList = SingleLiveEvent<Triple<Int, Int, Int>>()
    val getShowcaseSuccess: LiveData<ShowCaseList> = getShowcaseList.map(this) { authRepository.getShowcase(it!!) }

    val getProfileById = SingleLiveEvent<Int>()
    /**
     * The member number of the profile to load.
     */
    val getProfileByIdSuccess: LiveData<UserProfile> = getProfileById.map(this) { authRepository.getProfileById(it!!) }

    val followSaveForId = SingleLiveEvent<Int>()
    val followSaveForIdSuccess: LiveData<Any> = followSaveForId.map(this) { authRepository.followSaveForId(it!!) }

    val deleteFollowForId = SingleLiveEvent<Int>()
    val deleteFollowForIdSuccess: LiveData<Any> = deleteFollowForId.map(this) { authRepository.deleteFollowForId(it!!) }

    val getProfile = SingleLiveEvent<Void>()
    val getProfileSuccess: LiveData<UserProfile> = getProfile.map(this) { authRepository.getProfile() }

    val updateIntro = SingleLiveEvent<String>()
    /**
     * The result is the intro text that was posted, returned once the request succeeds.
     */
    val updateIntroSuccess: LiveData<String> = updateIntro.map(this) { authRepository.updateIntro(it!!) }

    val updateImageProfile = SingleLiveEvent<String>()
    /**
     * The result is the same local path that was uploaded.
     */
    val updateImageProfileSuccess: LiveData<String> = updateImageProfile.map(this) { authRepository.updateImageProfile(it!!) }

    val updateImageBgImage = SingleLiveEvent<String>()
    val updateImageBgImageSuccess: LiveData<Any> = updateImageBgImage.map(this) { authRepository.updateImageBgImage(it!!) }

    val deleteImageProfile = SingleLiveEvent<Void>()
    val deleteImageProfileSuccess: LiveData<Any> = deleteImageProfile.map(this) { authRepository.deleteImageProfile() }

    val versionManager = SingleLiveEvent<Void>()
    /**
     * Posts nothing; the repository adds the OS and this build's version name.
     */
    val versionManagerSuccess: LiveData<Version> = versionManager.map(this) { authRepository.versionManager() }

    val mypageAlarm = SingleLiveEvent<Void>()
    val mypageAlarmSuccess: LiveData<AlarmModel> = mypageAlarm.map(this) { authRepository.mypageAlarm() }

    val updateStateAlarm = SingleLiveEvent<AlarmModel>()
    /**
     * The four alarm flags of the posted model are sent as text.
     */
    val updateStateAlarmSuccess: LiveData<Any> = updateStateAlarm.map(this) { authRepository.updateStateAlarm(it!!) }

    val logout = SingleLiveEvent<Void>()
    /**
     * On success, the repository also clears AppCache.
     */
    val logoutSuccess: LiveData<Any> = logout.map(this) { authRepository.logout() }

    val checkInGetStatus = SingleLiveEvent<Void>()
    val checkInGetStatusSuccess: LiveData<CheckIn> = checkInGetStatus.map(this) { authRepository.checkInGetStatus() }

    val dailyCheckIn = SingleLiveEvent<Void>()
    val dailyCheckInSuccess: LiveData<CheckIn> = dailyCheckIn.map(this) { authRepository.dailyCheckIn() }

    val mypagePoint = SingleLiveEvent<Void>()
    val mypagePointSuccess: LiveData<Point> = mypagePoint.map(this) { authRepository.mypagePoint() }

    val getActivityList = SingleLiveEvent<Void>()
    val getActivityListSuccess: LiveData<EventData> = getActivityList.map(this) { authRepository.getActivityList() }

    /**
     * The page number of the notification list.
     */
    val getNotiList = SingleLiveEvent<Int>()
    val getNotiListSuccess: LiveData<LoadMoreResponse<NotificationModel>> = getNotiList.map(this) { authRepository.getNotiList(it!!) }

    /** Type (1 following, 0 followers), user id (0 for oneself) and page. */
    val followList = SingleLiveEvent<Triple<Int, Int, Int>>()
    /**
     * Gives one's own list when the user id is 0, and otherwise the other user's list with mem_No
     * added; for example, (1, 0, 1) gets page 1 of one's own following.
     */
    val followListSuccess: LiveData<NewFollowerListBase> = followList.map(this) { authRepository.followList(it!!) }

    val getProfileUpdate = SingleLiveEvent<Void>()
    val getProfileUpdateSuccess: LiveData<UserProfile> = getProfileUpdate.map(this) { authRepository.getProfileUpdate() }

    val checkNickName = SingleLiveEvent<String>()
    val checkNickNameSuccess: LiveData<User> = checkNickName.map(this) { authRepository.checkNickName(it!!) }

    val updateProfile = SingleLiveEvent<String>()
    /**
     * On success, the cached user's nickname is changed as well.
     */
    val updateProfileSuccess: LiveData<Any> = updateProfile.map(this) { authRepository.updateProfile(it!!) }

    /** Old password and new password. */
    val updatePwd = SingleLiveEvent<Pair<String, String>>()
    val updatePwdSuccess: LiveData<Any> = updatePwd.map(this) { authRepository.updatePwd(it!!) }

    val cancelAccount = SingleLiveEvent<Void>()
    /**
     * On success, the repository clears AppCache the same way logout does.
     */
    val cancelAccountSuccess: LiveData<Any> = cancelAccount.map(this) { authRepository.cancelAccount() }

    val getBlockUser = SingleLiveEvent<Void>()
    val getBlockUserSuccess: LiveData<UserBlock> = getBlockUser.map(this) { authRepository.getBlockUser() }

    val removeBlockUser = SingleLiveEvent<Int>()
    /**
     * The member number of the user to unblock.
     */
    val removeBlockUserSuccess: LiveData<Any> = removeBlockUser.map(this) { authRepository.removeBlockUser(it!!) }
}
