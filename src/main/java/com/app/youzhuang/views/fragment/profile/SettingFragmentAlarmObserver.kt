package com.app.youzhuang.views.fragment.profile

import com.app.youzhuang.models.AlarmModel

internal class SettingFragmentAlarmObserver(internal val fragment: SettingFragment) : (@ParameterName("it") AlarmModel?) -> Unit {
    /**
     * Opens the notification settings with the server's switches; each change is saved at once.
     */
    override fun invoke(it: AlarmModel?) {
        it ?: return
        fragment.getNotiSettingDialog().show(it) { alarm -> fragment.viewModel.updateStateAlarm.value = alarm }
    }
}
