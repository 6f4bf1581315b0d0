/*
 * Point shop item: id, name, point value and optional image.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class PointShop(val id: Int = 0, val name: String = "", val point: Int = 0, val image: String? = null) : Serializable
