/*
 * Category entry; every field but id is a nullable string.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class Category(
    val id: Int = 0,
    val cateoneOnedep: String? = null,
    val cateoneName: String? = null,
    val proCatehiNo: String? = null
) : Serializable
