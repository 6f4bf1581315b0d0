/*
 * Holds the current point total with saved and used PointDetail lists. Only use_point defaults to
 * null.
 */
package com.app.youzhuang.models

data class Point(
    val now_point:Int,
    val save_point:ArrayList<PointDetail>?,
    val use_point:ArrayList<PointDetail>?=null
) {

}
