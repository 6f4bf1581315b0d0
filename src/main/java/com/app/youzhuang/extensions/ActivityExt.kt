/*
 * Reads the default display's metrics to return the current screen width in pixels.
 */
package com.app.youzhuang.extensions

import android.app.Activity
import android.util.DisplayMetrics

fun Activity.deviceWidth(): Int {
    val displayMetrics = DisplayMetrics()
    this.windowManager.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics.widthPixels
}
