package com.app.youzhuang.views.dialogs

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/** The image at url full screen; a tap closes it. */
class TouchImageDialog(context: Context, url: String) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    init {
        val image = ImageView(context)
        setContentView(image)
        Glide.with(image).load(url).into(image)
        image.setOnClickListener { dismiss() }
    }
}
