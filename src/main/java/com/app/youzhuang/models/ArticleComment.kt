/*
 * Article comment that nests further ArticleComment items in comments, with mutable like count,
 * like flag and reply count.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class ArticleComment(
    val comment_idx: Int = 0,
    val art_No: Int = 0,
    val parent_idx: Int = 0,
    val mem_No: Int = 0,
    val mem_Nick: String = "",
    val mem_FilePath: String = "",
    val mem_SaveFileNm: String = "",
    val content: String = "",
    val created_at: String = "",
    var thumbs_up_cnt: Int = 0,
    var is_thumbs_up: Int = 0,
    var subcomment_count: Int? = 0,
    var comments: ArrayList<ArticleComment>? = null,
    val save_type: Boolean = false
) : Serializable
