/*
 * Provides the cached live user and a trigger that saves a push-channel string triple through
 * AuthRepository.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.models.User
import com.app.youzhuang.repositories.AuthRepository

class SplashViewModel (
        authRepository:AuthRepository,
        appCache:AppCache
):AppViewModel(){

    val user :LiveData<User>
        = appCache.userLive




    /****************************** 推送渠道 ************************/
    val saveUserChannel = SingleLiveEvent<Triple<String, String, String>>()
    /**
     * Each posted triple goes whole to saveUserChannel, and this LiveData carries what that call
     * returns.
     */
    val saveUserChannelSuccess:LiveData<Any>
            = saveUserChannel.map(this) { authRepository.saveUserChannel(it!!) }
}
