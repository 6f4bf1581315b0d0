package com.app.youzhuang.views.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.app.youzhuang.R

/**
 * Asks to update to the new version: true to update, false to leave the app. Back dismisses it
 * only when isCancel is true.
 */
class UpdateAppDialog(private val context: Context) {

    fun show(isCancel: Boolean, onResult: (Boolean) -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(R.string.text_new_version)
            .setCancelable(isCancel)
            .setPositiveButton(R.string.text_update_now) { _, _ -> onResult(true) }
            .setNegativeButton(R.string.text_exit) { _, _ -> onResult(false) }
            .show()
    }
}
