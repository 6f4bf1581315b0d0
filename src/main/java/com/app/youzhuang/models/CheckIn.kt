/*
 * Check-in state: day count, whether checked today, and points.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class CheckIn(val days: Int = 0, val is_checked: Boolean = false, val point: Int = 0) : Serializable
