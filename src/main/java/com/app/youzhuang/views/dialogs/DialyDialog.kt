/*
 * Shows a popup's title and image in an alert, then stores today's date in the activity's
 * AppCache.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.models.PopUp
import com.app.youzhuang.utils.Utils
import com.bumptech.glide.Glide

/** The day's popup; showing it records today in AppCache.dateDialy, so it comes once a day. */
class DialyDialog(private val context: Context) {

    /**
     * context must be an AppActivity, because the date is written through a cast after the dialog
     * is shown.
     */
    fun show(popUp: PopUp) {
        // adjustViewBounds lets the image keep its aspect ratio as it fits the dialog.
        val image = ImageView(context).apply { adjustViewBounds = true }
        Glide.with(context).load(popUp.image).into(image)
        AlertDialog.Builder(context).setTitle(popUp.title).setView(image)
            .setPositiveButton(R.string.text_close, null).show()
        (context as AppActivity<*>).appCache.dateDialy = Utils.getDateWithoutTimeUsingFormat()
    }
}
