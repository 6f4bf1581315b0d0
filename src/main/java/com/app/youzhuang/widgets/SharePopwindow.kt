/*
 * Inflates the share layout into a full-width popup that is as tall as its content and takes
 * focus. It routes the clicks of five option views to one listener.
 */
package com.app.youzhuang.widgets

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.app.youzhuang.R

/**
 * The share popup: the four platform views and cancel all report to the listener.
 */
class SharePopwindow(activity: Activity, listener: View.OnClickListener) : PopupWindow(
    LayoutInflater.from(activity).inflate(R.layout.popup_share, null),
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // The listener has to tell the options apart by the clicked view's id. Each id here must
        // exist in the inflated layout for findViewById to return a view.
        listOf(R.id.ll_wechat_friends, R.id.ll_qq_friends, R.id.ll_wechat, R.id.ll_weibo, R.id.tvCancel).forEach {
            contentView.findViewById<View>(it).setOnClickListener(listener)
        }
    }
}
