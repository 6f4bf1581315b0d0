package com.app.youzhuang.views.fragment.profile

import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.view.View
import com.app.youzhuang.views.activity.MainActivity

internal class SettingFragmentSetListener1(internal val fragment: SettingFragment) : View.OnClickListener {

    init {
        // After the server logout the cached user is dropped and the app restarts at the guest home.
        fragment.viewModel.logoutSuccess.observe(fragment) {
            fragment.appCache.logout()
            MainActivity.showClearTop(fragment)
        }
    }

    override fun onClick(v: View?) {
        fragment.viewModel.logout.call()
    }
}
