/*
 * Initialises the Injector and MobSDK once per process, before any activity is created.
 */
package com.app.youzhuang.app

import android.app.Application
import android.support.core.di.Injector
import com.mob.MobSDK

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Injector.init(this)
        MobSDK.init(this)
    }
}
