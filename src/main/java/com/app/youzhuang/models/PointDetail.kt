/*
 * One points entry: title, point amount and creation time text.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class PointDetail(val title: String = "", val point: Int = 0, val created_at: String = "") : Serializable
