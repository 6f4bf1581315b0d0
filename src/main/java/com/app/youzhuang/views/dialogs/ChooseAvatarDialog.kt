package com.app.youzhuang.views.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.app.youzhuang.R

class ChooseAvatarDialog(private val context: Context) {

    /**
     * The callback gets 0 for the gallery, 1 for the camera and 2 for removing the avatar.
     */
    fun show(onChoose: (Int) -> Unit) {
        AlertDialog.Builder(context)
            .setItems(context.resources.getStringArray(R.array.choose_avatar)) { _, which -> onChoose(which) }
            .show()
    }
}
