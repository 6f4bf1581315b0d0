package com.app.youzhuang.views.fragment.profile

import android.view.View

internal class SettingFragmentUpgradeListener(internal val fragment: SettingFragment) : View.OnClickListener {
    /**
     * Nothing happens until the version reply has arrived. Confirming the update dialog opens the store.
     */
    override fun onClick(v: View?) {
        val version = fragment.versionModel ?: return
        fragment.getUpdateAppDialog().show(version.updateType != 2) {
            if (it) fragment.goToStore()
        }
    }
}
