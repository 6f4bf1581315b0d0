package com.app.youzhuang.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.app.youzhuang.R
import com.bumptech.glide.Glide
import com.google.android.material.tabs.BottomMenuView

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** Shows view when this is true, else hides it. */
fun Boolean.show(view: View) = show(this, view)

fun show(visible: Boolean, vararg views: View) = views.forEach { if (visible) it.show() else it.hide() }

fun hide(vararg views: View) = views.forEach { it.hide() }

/** Inflates layout into parent. */
fun setContentView(parent: ViewGroup, @LayoutRes layout: Int): View = LayoutInflater.from(parent.context).inflate(layout, parent, true)

/** no_image shows while the avatar loads, and stays when there is none or it fails. */
fun ImageView.setAvatarUser(url: String?) {
    Glide.with(this).load(url).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(this)
}

@JvmName("setAvatarUserOf")
fun setAvatarUser(view: ImageView, url: String?) = view.setAvatarUser(url)

/** l gets the index of the entry chosen. */
fun BottomMenuView.setOnSelected(l: (Int) -> Unit) = addOnSelectedListener(l)
