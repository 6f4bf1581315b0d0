/*
 * Loads an image from a URL into the view itself through Glide, with the request tied to this
 * view.
 */
package com.app.youzhuang.widgets.image

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * An ImageView that loads its image from a url with Glide.
 */
class AppImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    fun setImageUrl(url: String?) {
        Glide.with(this).load(url).into(this)
    }

    fun setImageUrlHolder(url: String?, @DrawableRes holder: Int) {
        // The same drawable shows while the load runs and stays when it fails.
        Glide.with(this).load(url).apply(RequestOptions.placeholderOf(holder).error(holder)).into(this)
    }
}
