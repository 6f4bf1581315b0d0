/*
 * Offers gallery or camera, sends the chosen image through the activity's openScropImage, and
 * passes the resulting path string to onPicked.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity

class PhotoPickerDialog(private val context: Context) {

    fun show(onPicked: (String) -> Unit) {
        val activity = context as AppActivity<*>
        AlertDialog.Builder(context)
            .setItems(arrayOf(context.getString(R.string.text_gallery), context.getString(R.string.text_camera))) { _, which ->
                if (which == 0) {
                    activity.appSettings.openGalleryForImage { activity.appSettings.openScropImage(false, it, onPicked) }
                } else {
                    // The camera branch first goes through accessCamera, and the camera opens only
                    // from its callback.
                    activity.appPermission.accessCamera { activity.appSettings.openCameraForImage { activity.appSettings.openScropImage(false, it, onPicked) } }
                }
            }
            .show()
    }
}
