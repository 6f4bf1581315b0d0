/*
 * Keeps app-wide state in a private SharedPreferences file, storing objects as Gson JSON under
 * their Java class name or under a fixed string key. The typed get and put helpers check an
 * in-memory map first and fall back to the stored JSON; put writes to both and can post to a
 * LiveData. The user and default address properties go through these helpers and also post to
 * their own LiveData, which loadOnDisk is given a getter lambda for. Flags, strings, the post form
 * and search histories skip the map and work on preferences directly. The skin trouble helpers
 * match JSON id lists against skinTroubleList, which is kept only in memory.
 */
package com.app.youzhuang.datasource

import android.content.Context
import android.support.core.di.Inject
import android.support.core.extensions.loadOnDisk
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.app.youzhuang.extensions.toJson
import com.app.youzhuang.models.ShoppingAddress
import com.app.youzhuang.models.SkinTrouble
import com.app.youzhuang.models.User
import com.app.youzhuang.models.form.CommunityForm
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import kotlin.reflect.KClass

@Inject(singleton = true)
class AppCache(context: Context) {
    private val mShared = context.getSharedPreferences("test:cache", Context.MODE_PRIVATE)
    private val mParser = Gson()
    /**
     * In-memory layer keyed like the preferences. A null entry counts as absent, so get falls
     * through to the stored JSON.
     */
    private val mCached = hashMapOf<String, Any?>()

    /**
     * 获取实体
     */
    private inline fun <reified T> get(): T {
        // The key is the fully qualified class name, so there is one slot per type. A value read
        // from disk is not put back into mCached, so each miss parses the JSON again.
        val key = T::class.java.name
        return if (mCached[key] != null) mCached[key] as T
        else mParser.fromJson(mShared.getString(key, ""), T::class.java)
    }

    /**
     * 储存实体
     * @param value 实体
     * @param liveData 可选可更新的LiveData
     */
    private inline fun <reified T> put(value: T, liveData: LiveData<T>? = null) {
        val key = T::class.java.name
        // A null value is stored too: it goes into the map and is written as JSON. Only non-null
        // values are posted to the LiveData.
        mCached[key] = value
        mShared.edit().putString(key, mParser.toJson(value)).apply()
        if (value != null) {
            (liveData as? MutableLiveData)?.postValue(value)
        }
    }

    /**
     * 储存实体
     * @param value 实体
     * @param key 关键字
     * @param liveData 可选可更新的LiveData
     */
    private fun <T> put(key: String, value: T, liveData: LiveData<T>? = null) {
        mCached[key] = value
        mShared.edit().putString(key, mParser.toJson(value)).apply()
        if (value != null) {
            (liveData as? MutableLiveData)?.postValue(value)
        }
    }

    /**
     * 储存实体
     * @param value 实体
     */
    private inline fun <reified T> set(value: T) {
        set(T::class.java.name, value)
    }

    /**
     * 储存实体
     * @param value 实体
     * @param key 关键字
     */
    private fun <T> set(key: String, value: T) {
        // Writes only to preferences. An older entry in mCached still wins in get until remove is
        // called for that key.
        mShared.edit().putString(key, mParser.toJson(value)).apply()
    }

    /**
     * 获取实体
     */
    private inline fun <reified T> get(key: String): T {
        return if (mCached[key] != null) mCached[key] as T
        else mParser.fromJson(mShared.getString(key, ""), T::class.java)
    }

    /**
     * 移除实体
     */
    fun remove(clazz: KClass<*>) {
        // Clears both layers, so the next get for this class reads the preference default.
        mCached.remove(clazz.java.name)
        mShared.edit().remove(clazz.java.name).apply()
    }

    /**
     * 移除实体
     */
    fun remove(key: String) {
        mCached.remove(key)
        mShared.edit().remove(key).apply()
    }

    // 默认收货地址
    var defaultShoppingAddress: ShoppingAddress? = null
        get() = get()
        set(value) {
            field = value
            // The getter ignores field and reads through get(). put is called without a LiveData,
            // so the next line posts here, and unlike put it posts null as well.
            put(value)
            (defaultShoppingAddressLive as MutableLiveData).postValue(value)
        }
    /**
     * The lambda reads the address through the cache and the stored JSON.
     */
    val defaultShoppingAddressLive: LiveData<ShoppingAddress> = MutableLiveData<ShoppingAddress>().loadOnDisk { defaultShoppingAddress }

    // 用户信息
    var user: User? = null
        get() = get()
        set(value) {
            field = value
            // Setting null, as logout does, stores null and posts null to userLive.
            put(value)
            (userLive as MutableLiveData).postValue(value)
        }
    val userLive: LiveData<User> = MutableLiveData<User>().loadOnDisk { user }

    // 推送deviceId
    var devicePushToken: String = ""
        get() {
            // An empty field means not loaded yet. A stored empty token is therefore read again on
            // every access.
            if (field == "") {
                field = mShared.getString("DevicePushToken", "") ?: ""
            }
            return field
        }
        set(value) {
            field = value
            mShared.edit().putString("DevicePushToken", field).apply()
        }

    //每天第一次登录的日期
    var dateDialy: String = ""
        get() {
            if (field == "") {
                field = mShared.getString("DateDialy", "") ?: ""
            }
            return field
        }
        set(value) {
            field = value
            mShared.edit().putString("DateDialy", field).apply()
        }

    //上报了设备id
    var isPushDeviceId: Boolean = false
        get() {
            // Always read again from preferences; the backing field only mirrors the last value
            // read.
            field = mShared.getBoolean("isPushDeviceId", false)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putBoolean("isPushDeviceId", field).apply()
        }

    //已经渠道号
    var sendChannelToServe: Boolean = false
        get() {
            field = mShared.getBoolean("sendChannelToServe", false)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putBoolean("sendChannelToServe", field).apply()
        }

    var isAccept: Boolean = false
        get() {
            field = mShared.getBoolean("isAccept", false)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putBoolean("isAccept", field).apply()
        }

    fun logout() {
        // Clears the user in both layers and resets the push flag, so isPushDeviceId reads false
        // after this.
        user = null
        isPushDeviceId = false
    }

    fun getSkinTroubleFirst(skinTrouble: String): String {
        // skinTrouble is a JSON array of id strings such as ["3","5"]. Ids are matched as strings
        // against each SkinTrouble id. Each match overwrites the result, so the last match in
        // skinTroubleList order wins. For example, with the list order id 3 then id 5, the name of
        // id 5 is returned. With no match the result is "".
        val skinTroubleGson = Gson().fromJson<ArrayList<String>>(skinTrouble, object : TypeToken<ArrayList<String>>() {}.type)
        var skinTroubleName = ""
        skinTroubleList.forEach {
            if (skinTroubleGson.contains(it.id.toString())) {
                skinTroubleName = it.name
            }
        }
        return skinTroubleName
    }

    fun getSkinTroubleString(skinTrouble: String): String {

        val skinTroubleGson = Gson().fromJson<ArrayList<String>>(skinTrouble, object : TypeToken<ArrayList<String>>() {}.type)
        var skinTroubleName = ""
        skinTroubleList.forEach {
            if (skinTroubleGson.contains(it.id.toString())) {
                // Builds text such as "#A #B ", ending in a space, in skinTroubleList order rather
                // than input order.
                skinTroubleName = skinTroubleName + "#" + it.name + " "
            }
        }
        return skinTroubleName
    }

    fun getSkinTroubleList(skinTrouble: String): ArrayList<String> {
        // Returns the matching names in skinTroubleList order. The list is empty when nothing
        // matches.
        val skinTroubleGson = Gson().fromJson<ArrayList<String>>(skinTrouble, object : TypeToken<ArrayList<String>>() {}.type)
        var skinTroubleNameList = arrayListOf<String>()
        skinTroubleList.forEach {
            if (skinTroubleGson.contains(it.id.toString())) {
                skinTroubleNameList.add(it.name)
            }
        }
        return skinTroubleNameList
    }

    /**
     * Not persisted. It stays empty until assigned, and while empty all three helpers above return
     * empty results.
     */
    var skinTroubleList: List<SkinTrouble> = arrayListOf()

    // 发帖信息
    var communityForm: CommunityForm? = null
        get() {
            if (field == null) {
                // Loaded lazily. While the field is null, each access reads the stored JSON again.
                field = mParser.fromJson(mShared.getString("CommunityForm", ""), CommunityForm::class.java)
            }
            return field
        }
        set(value) {
            field = value
            if (value == null) {
                // Null removes the key, so the getter will read the default again.
                mShared.edit().remove("CommunityForm").apply()
            } else {
                mShared.edit().putString("CommunityForm", mParser.toJson(value)).apply()
            }
        }

    var searchHistoryList: List<String> = arrayListOf<String>()
        get() {
            // Read again on every access. The "[]" default gives an empty list when nothing is
            // stored yet.
            field = Gson().fromJson<List<String>>(mShared.getString("SearchHistory", "[]"), object : TypeToken<List<String>>() {}.type
            )
            return field
        }
        set(value) {
            field = value
            mShared.edit().putString("SearchHistory", field.toJson()).apply()
        }

    var searchHistoryProductList: List<String> = arrayListOf<String>()
        get() {
            // Same pattern as searchHistoryList, under its own key.
            field = Gson().fromJson<List<String>>(mShared.getString("SearchHistoryProduct", "[]"), object : TypeToken<List<String>>() {}.type
            )
            return field
        }
        set(value) {
            field = value
            mShared.edit().putString("SearchHistoryProduct", field.toJson()).apply()
        }
}
