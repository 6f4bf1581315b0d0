/*
 * Shows a registration prompt whose confirm button runs the action set through
 * setOnActionListener; cancel just closes it.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.app.youzhuang.R

/** Asks a guest to register; the action runs on "去注册". */
class RegisterDialog(private val context: Context) {
    /**
     * Defaults to a no-op, so showing the dialog before a listener is set does nothing on confirm.
     */
    private var onAction: () -> Unit = {}

    fun setOnActionListener(listener: () -> Unit) {
        onAction = listener
    }

    fun show() {
        AlertDialog.Builder(context).setMessage(R.string.text_register_tip)
            .setPositiveButton(R.string.text_go_register) { _, _ -> onAction() }
            .setNegativeButton(R.string.text_cancel, null).show()
    }
}
