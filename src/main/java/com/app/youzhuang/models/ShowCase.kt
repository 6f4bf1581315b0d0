/*
 * Holds one showcase image entry; every field has a default, and Gson renames two JSON keys.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class ShowCase(
    val id: Int = 0,
    val resId: Int = 0,
    var pro_No: Int = 0,
    @SerializedName("pro_SaveFileNm")
    var imageUrl: String = "",
    @SerializedName("pro_FilePath")
    var filePath: String = ""
)
