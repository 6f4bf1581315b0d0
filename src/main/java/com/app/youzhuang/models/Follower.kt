/*
 * Member entry with nick and avatar file fields plus an exists flag.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class Follower(
    val mem_No: Int = 0,
    val mem_Nick: String = "",
    val mem_FilePath: String = "",
    val mem_SaveFileNm: String = "",
    val exists: Boolean = false
) : Serializable
