/*
 * Banner with a link URL, image path and saved file name, plus a resId.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class Banner(
    val id: Int = 0,
    val ban_Url: String? = null,
    val ban_FilePath: String? = null,
    val ban_SaveFileNm: String? = null,
    val resId: Int = 0
) : Serializable
