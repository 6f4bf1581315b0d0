/*
 * Holds a date helper; the date is formatted in the device's default locale and time zone.
 */
package com.app.youzhuang.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Utils {
    /** Today as "yyyy-MM-dd". */
    fun getDateWithoutTimeUsingFormat(): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
}
