/*
 * Groups three optional lists of Good items. Any list not supplied stays null.
 */
package com.app.youzhuang.models

data class GoodPoint(
    val goods: List<Good>? = null,
    val list: List<Good>? = null,
    val prize: List<Good>? = null
)
