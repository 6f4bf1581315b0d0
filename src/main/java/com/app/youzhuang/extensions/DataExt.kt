/*
 * Small helpers for formatting numbers, writing JSON, parsing dates and image heights.
 */
package com.app.youzhuang.extensions

import android.content.Context
import android.text.format.DateUtils
import com.app.youzhuang.models.ImageSizes
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Locale

/** With thousands separators: 12345 gives "12,345". */
fun formatNumber(number: Int): String = String.format(Locale.US, "%,d", number)

/**
 * Called from Java as formatNumberOf, since it has the same JVM signature as the top-level
 * formatNumber.
 */
@JvmName("formatNumberOf")
fun Int.formatNumber(): String = formatNumber(this)

fun Any?.toJson(): String = Gson().toJson(this)

/** 0 when date does not match pattern. */
fun toMillisecond(date: String, pattern: String): Long =
    runCatching { SimpleDateFormat(pattern, Locale.getDefault()).parse(date)?.time }.getOrNull() ?: 0L

/**
 * True when these epoch milliseconds fall on today in the device time zone.
 */
val Long.isToday: Boolean get() = DateUtils.isToday(this)

/**
 * Java-callable form of the getHeight extension on a nullable ImageSizes list.
 */
fun getHeight(sizes: ArrayList<ImageSizes>?, context: Context): Int = sizes.getHeight(context)
