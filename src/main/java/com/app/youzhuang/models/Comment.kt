/*
 * Community comment that nests its replies in comments; to_Nick is optional, and the like flag,
 * like count and reply count are mutable.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class Comment(
    val comment_idx: Int = 0,
    val community_idx: Int = 0,
    val parent_idx: Int = 0,
    val from_idx: Int = 0,
    val mem_No: Int = 0,
    val mem_Nick: String = "",
    val mem_FilePath: String = "",
    val mem_SaveFileNm: String = "",
    val to_Nick: String? = null,
    val content: String = "",
    val created_at: String = "",
    var is_heart: Int = 0,
    var heart_cnt: Int = 0,
    var comment_cnt: Int? = 0,
    var comments: ArrayList<Comment>? = null,
    val page: Int = 0,
    val save_type: Boolean = false
) : Serializable
