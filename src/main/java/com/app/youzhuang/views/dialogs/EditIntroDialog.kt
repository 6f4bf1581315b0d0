/*
 * Shows a text field prefilled with the current intro and passes the edited string to onSave only
 * on OK; cancel discards the edit.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.app.youzhuang.R

class EditIntroDialog(private val context: Context) {

    fun show(text: String, onSave: (String) -> Unit) {
        val input = EditText(context)
        // Prefilling lets the user edit the existing text rather than retype it.
        input.setText(text)
        AlertDialog.Builder(context)
            .setTitle(R.string.text_edit_intro)
            .setView(input)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ -> onSave(input.text.toString()) }
            .show()
    }
}
