/*
 * Either skips straight to MainActivity or first reports the channel, using a flag in AppCache
 * that records that an earlier report succeeded.
 */
package com.app.youzhuang.views.activity

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import com.app.youzhuang.BuildConfig
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.viewmodels.SplashViewModel

/**
 * Launcher: reports the install channel once, then opens MainActivity.
 */
@LayoutId(R.layout.activity_splash)
class SplashActivity : AppActivity<SplashViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is set only after a successful save, so a failed report is sent again on the
        // next launch.
        if (appCache.sendChannelToServe) {
            MainActivity.showClose(this)
            return
        }
        viewModel.saveUserChannelSuccess.observe(this) {
            appCache.sendChannelToServe = true
            MainActivity.showClose(this)
        }
        // An error also moves on to MainActivity, so a failed report does not hold the user on the
        // splash screen.
        viewModel.error.observe(this) { MainActivity.showClose(this) }
        // This is set after both observers are attached. The Triple is the channel number as text,
        // the push token, and the platform name.
        viewModel.saveUserChannel.value =
            Triple(BuildConfig.CHANNEL_NUM.toString(), appCache.devicePushToken, "android")
    }
}
