/*
 * Compact product record with name, brand, image path and file, review and heart counts, and a
 * grade.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class SProduct(
    val id: Int = 0,
    val name: String? = null,
    val brand: String? = null,
    val img_path: String? = null,
    val img_file: String? = null,
    val review_cnt: Int = 0,
    val heart_cnt: Int = 0,
    val grade: Float = 0f
) : Serializable
