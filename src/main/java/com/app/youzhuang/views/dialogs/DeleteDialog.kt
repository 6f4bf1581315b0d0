package com.app.youzhuang.views.dialogs

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.app.youzhuang.R

/** Asks to confirm a delete or report; onPick gets 0 on confirm. */
class DeleteDialog(private val context: Context) {

    fun show(@StringRes title: Int, @StringRes button: Int, onPick: (Int) -> Unit) = show(title, button, false, onPick)

    /** With reportMenu the choices are 0 report, 1 block the author, 2 block the post. */
    fun show(@StringRes title: Int, @StringRes button: Int, reportMenu: Boolean, onPick: (Int) -> Unit) {
        val builder = AlertDialog.Builder(context).setTitle(title).setNegativeButton(R.string.text_cancel, null)
        if (reportMenu) builder.setItems(R.array.report_menu) { _, which -> onPick(which) }
        else builder.setPositiveButton(button) { _, _ -> onPick(0) }
        builder.show()
    }
}
