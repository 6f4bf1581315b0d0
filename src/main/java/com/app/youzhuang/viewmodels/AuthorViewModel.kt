package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.models.AlarmModel
import com.app.youzhuang.models.ShowCaseList
import com.app.youzhuang.models.UserProfile
import com.app.youzhuang.models.Version
import com.app.youzhuang.repositories.AuthRepository

class AuthorViewModel(
    authRepository: AuthRepository
) : AppViewModel() {

    val getShowcaseList = SingleLiveEvent<Triple<Int, Int, Int>>()
    val getShowcaseSuccess: LiveData<ShowCaseList> = getShowcaseList.map(this) { authRepository.getShowcase(it!!) }

    private var mProfileId = 0
    val getProfileById = SingleLiveEvent<Int>()
    val getProfileByIdSuccess: LiveData<UserProfile> = getProfileById.map(this) {
        mProfileId = it ?: mProfileId
        authRepository.getProfileById(mProfileId)
    }

    val followSaveForId = SingleLiveEvent<Int>()
    val followSaveForIdSuccess: LiveData<Any> = followSaveForId.map(this) { authRepository.followSaveForId(it!!) }

    val deleteFollowForId = SingleLiveEvent<Int>()
    val deleteFollowForIdSuccess: LiveData<Any> = deleteFollowForId.map(this) { authRepository.deleteFollowForId(it!!) }

    val getProfile = SingleLiveEvent<Void>()
    val getProfileSuccess: LiveData<UserProfile> = getProfile.map(this) { authRepository.getProfile() }

    val updateInto = SingleLiveEvent<String>()
    val updateIntoSuccess: LiveData<String> = updateInto.map(this) { authRepository.updateInto(it!!) }

    val updateImageProfile = SingleLiveEvent<String>()
    val updateImageProfileSuccess: LiveData<String> = updateImageProfile.map(this) { authRepository.updateImageProfile(it!!) }

    val updateImageBgImage = SingleLiveEvent<String>()
    val updateImageBgImageSuccess: LiveData<Any> = updateImageBgImage.map(this) { authRepository.updateImageBgImage(it!!) }

    val deleteImageProfile = SingleLiveEvent<Void>()
    val deleteImageProfileSuccess: LiveData<Any> = deleteImageProfile.map(this) { authRepository.deleteImageProfile() }

    val versionManager = SingleLiveEvent<Void>()
    val versionManagerSuccess: LiveData<Version> = versionManager.map(this) { authRepository.versionManager() }

    val mypageAlarm = SingleLiveEvent<Void>()
    val mypageAlarmSuccess: LiveData<AlarmModel> = mypageAlarm.map(this) { authRepository.mypageAlarm() }

    val updateStateAlarm = SingleLiveEvent<AlarmModel>()
    val updateStateAlarmSuccess: LiveData<Any> = updateStateAlarm.map(this) { authRepository.updateStateAlarm(it!!) }

    val logout = SingleLiveEvent<Void>()
    val logoutSuccess: LiveData<Any> = logout.map(this) { authRepository.logout() }
}
