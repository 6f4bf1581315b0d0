/*
 * Holds the app-wide calls made from the main and login screens: registering the push device id,
 * fetching skin troubles, checking the version and logging in. Each trigger runs its repository
 * call, and the result feeds the matching Success LiveData.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.models.SkinTrouble
import com.app.youzhuang.models.User
import com.app.youzhuang.models.Version
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.repositories.HomeRepository

class MainViewModel(
    authRepository: AuthRepository,
    homeRepository: HomeRepository,
    appCache: AppCache
) : AppViewModel() {

    val pushSaveDeviceId = SingleLiveEvent<Void>()
    val pushSaveDeviceIdSuccess: LiveData<Any> = pushSaveDeviceId.map(this) { authRepository.pushSaveDeviceId() }

    val skinTrouble = SingleLiveEvent<Void>()
    val skinTroubleSuccess: LiveData<List<SkinTrouble>> = skinTrouble.map(this) {
        // also stores the list in AppCache before returning it, which lets InfoAdapter turn
        // skin-trouble ids into names; until this has run, chips show the raw strings.
        homeRepository.skinTrouble().also { appCache.skinTroubleList = it }
    }

    val versionManager = SingleLiveEvent<Void>()
    val versionManagerSuccess: LiveData<Version> = versionManager.map(this) { authRepository.versionManager() }

    val login = SingleLiveEvent<Pair<String, String>>()
    /**
     * The Pair is phone first, then password, which is the order in which LoginActivity builds it.
     */
    val loginSuccess: LiveData<User> = login.map(this) { authRepository.login(it!!.first, it.second) }
}
