/*
 * Member with nick, avatar file fields and their review count.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class Reviewer(
    val mem_No: Int = 0,
    val mem_Nick: String = "",
    val mem_FilePath: String = "",
    val mem_SaveFileNm: String = "",
    val review_cnt: Int = 0
) : Serializable
