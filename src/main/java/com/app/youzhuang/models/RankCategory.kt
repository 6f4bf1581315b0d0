/*
 * A category record whose id, oneDep and name are read from the Gson keys cateone_No,
 * cateone_Onedep and cateone_Name. The type field has no SerializedName.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class RankCategory (
    @SerializedName("cateone_No")
    var id: Int = 0,

    @SerializedName("cateone_Onedep")
    var oneDep: String = "",

    var type: Int = 0,

    @SerializedName("cateone_Name")
    var name: String = "")
