/*
 * Article with mutable comment, thumbs-up and store counts and flags, so likes, saves and comments
 * can update it in place; two counts are nullable.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class Article(
    val art_No: Int = 0,
    val art_title: String? = null,
    val art_content: String? = null,
    val art_category: String? = null,
    val art_coverImgPath: String? = null,
    val art_coverImgFileName: String? = null,
    val art_updateDt: String? = null,
    var art_comment_cnt: Int = 0,
    var art_thumbs_up_cnt: Int? = 0,
    var art_store_up_cnt: Int? = 0,
    var is_thumbs_up: Int = 0,
    var is_store_up: Int = 0,
    val save_type: Boolean = false
) : Serializable
