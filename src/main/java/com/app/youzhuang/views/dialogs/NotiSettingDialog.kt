/*
 * Presents four notification switches backed by the integer flags of an AlarmModel, where 1 means
 * on and any other value means off.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.app.youzhuang.R
import com.app.youzhuang.models.AlarmModel

class NotiSettingDialog(private val context: Context) {

    /**
     * Each switch change updates the model and hands it to onChange at once.
     */
    fun show(alarm: AlarmModel, onChange: (AlarmModel) -> Unit) {
        // The order must match R.array.noti_settings: comment, heart, follow, event.
        val checked = booleanArrayOf(alarm.alarm_comment == 1, alarm.alarm_heart == 1, alarm.alarm_follow == 1, alarm.alarm_event == 1)
        AlertDialog.Builder(context)
            .setTitle(R.string.text_noti_settings)
            .setMultiChoiceItems(R.array.noti_settings, checked) { _, which, isChecked ->
                val state = if (isChecked) 1 else 0
                when (which) {
                    0 -> alarm.alarm_comment = state
                    1 -> alarm.alarm_heart = state
                    2 -> alarm.alarm_follow = state
                    else -> alarm.alarm_event = state
                }
                // The same alarm object is changed and passed on at every toggle, so the caller
                // always sees the current state, and OK only closes the dialog. Any which of 3 or
                // more sets alarm_event.
                onChange(alarm)
            }
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
