/*
 * Provides size helpers for lists of image dimensions. They find the tallest image and scale its
 * height to the screen width, which keeps that image's aspect ratio. One overload takes an
 * Activity and the other takes a Context. A last helper looks up a string's index in a list.
 */
package com.app.youzhuang.extensions

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import com.app.youzhuang.models.ImageSizes

/**
 * Keeps the first image with the greatest height, because the strict < leaves ties alone, and
 * returns its width. A null list gives 0, but a non-null list must be non-empty because get(0)
 * seeds the search.
 */
fun ArrayList<ImageSizes>?.getWidthForMaxHeight(): Int {
    var imageMax = this?.get(0)
    this?.forEach {
        if ((imageMax?.height ?: 0) < it.height) {
            imageMax = it
        }
    }
    return imageMax?.width ?: 0
}

fun ArrayList<ImageSizes>?.getHeightData(): ArrayList<Int> {
    val listData = ArrayList<Int>()
    this?.forEach {
        listData.add(it.height)
    }
    return listData
}

/**
 * Returns the largest value, or 0 for a null list. A non-null list must be non-empty because its
 * first element seeds the maximum.
 */
fun ArrayList<Int>?.getMaxNumber(): Int {
    var numberMax = this?.get(0)
    this?.forEach {
        if (numberMax!! < it) {
            numberMax = it
        }
    }
    return numberMax ?: 0
}

// Scales the tallest image height by how far its width differs from the screen width
fun ArrayList<ImageSizes>?.getHeight(activity: Activity): Int {
    // Null or empty lists return 0 here, before the helpers that need a non-empty list run.
    if (this == null || this.isEmpty()) return 0
    val widthForMaxHeight = this.getWidthForMaxHeight()
    val displaymetrics = DisplayMetrics()
    activity.windowManager?.defaultDisplay?.getMetrics(displaymetrics)
    var valueHeight: Double
    if (widthForMaxHeight > displaymetrics.widthPixels) {
        // Both branches amount to height × screenWidth / imageWidth. For example, a 2000-wide
        // image on a 1000 screen gives per = 0.5, so 800 becomes 400. A 500-wide image gives per =
        // 1.0, so 800 becomes 1600.
        val per = (widthForMaxHeight - displaymetrics.widthPixels) / widthForMaxHeight.toDouble()
        valueHeight = this.getHeightData().getMaxNumber() - (this.getHeightData().getMaxNumber() * per)
    } else {
        val per = (displaymetrics.widthPixels - widthForMaxHeight) / widthForMaxHeight.toDouble()
        valueHeight = this.getHeightData().getMaxNumber() + (this.getHeightData().getMaxNumber() * per)
    }
    // toInt truncates toward zero, so 533.9 becomes 533.
    return valueHeight.toInt()
}

/**
 * Does the same calculation as the Activity overload. The context must be an Activity, or the cast
 * throws ClassCastException.
 */
fun ArrayList<ImageSizes>?.getHeight(context: Context): Int {
    if (this == null || this.isEmpty()) return 0
    val widthForMaxHeight = this.getWidthForMaxHeight()
    val displaymetrics = DisplayMetrics()
    (context as Activity).windowManager?.defaultDisplay?.getMetrics(displaymetrics)
    var valueHeight: Double
    if (widthForMaxHeight > displaymetrics.widthPixels) {
        val per = (widthForMaxHeight - displaymetrics.widthPixels) / widthForMaxHeight.toDouble()
        valueHeight = this.getHeightData().getMaxNumber() - (this.getHeightData().getMaxNumber() * per)
    } else {
        val per = (displaymetrics.widthPixels - widthForMaxHeight) / widthForMaxHeight.toDouble()
        valueHeight = this.getHeightData().getMaxNumber() + (this.getHeightData().getMaxNumber() * per)
    }
    return valueHeight.toInt()
}

/**
 * Scans every element and returns the index of the last match. When nothing matches it also
 * returns 0, the same as a match at index 0. A null list throws at the !! operator.
 */
fun List<String>?.getPosition(str: String): Int {
    var position = 0
    for (i in 0..this!!.size - 1) {
        if (str == this[i]) {
            position = i
        }
    }
    return position
}
