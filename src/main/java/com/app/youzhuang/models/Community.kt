/*
 * Community post with author, text, image files and their sizes, linked product ids and topics.
 * Like and collection counts are nullable strings defaulting to "0", while the comment count is an
 * Int; counts and the like and store flags are mutable.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class Community(
    val idx: Int = 0,
    val community_idx: Int = 0,
    val mem_No: Int = 0,
    val mem_id: Int = 0,
    val mem_Nick: String = "",
    val mem_FilePath: String = "",
    val mem_SaveFileNm: String = "",
    val title: String = "",
    val content: String = "",
    val file_path: String = "",
    val files: List<String>? = null,
    val imagesizes: ArrayList<ImageSizes>? = null,
    val product_idxs: List<Int>? = null,
    val topics: List<String>? = null,
    val created_at: String = "",
    var heart_cnt: String? = "0",
    var collection_cnt: String? = "0",
    var comment_cnt: Int? = 0,
    var is_heart: Boolean = false,
    var is_store: Boolean = false,
    val save_type: Boolean = false
) : Serializable
