/*
 * Plain record of one post with author fields, counts and per-user flags; Serializable lets whole
 * instances go through Java object serialization.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class Concern(
    val idx: Int,
    val from_idx: Int,
    val title: String,
    val content: String,
    val files: String?,
    val imagesize: String?,
    val topics: String?,
    val files_old: String,
    val kewords: String,
    val product_idxs: String?,
    val status: String,
    val mem_Nick: String,
    val mem_SaveFileNm: String,
    val mem_FilePath: String,
    val file_path: String,
    var heart_cnt: String?,
    var comment_cnt: Int,
    var collection_cnt: String?,
    val review_cnt: String?,
    var is_heart: Int,
    var is_store: Int,
    var is_collection: Int,
    val save_type: Boolean,
    val created_at: String
) : Serializable
