package com.app.youzhuang.views.fragment.profile

import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.view.View
import com.app.youzhuang.views.activity.MainActivity

internal class SettingFragmentLogoutListener(internal val fragment: SettingFragment) : View.OnClickListener {

    init {
        // The repository drops the cached user; the app then restarts at the guest home.
        fragment.viewModel.logoutSuccess.observe(fragment) { MainActivity.showClearTop(fragment) }
    }

    override fun onClick(v: View?) {
        fragment.viewModel.logout.call()
    }
}
