/*
 * Product summary whose Gson fields are renamed from the server's pro_ keys; open so DProduct can
 * add detail fields.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Mutable with defaults, so fields missing from the JSON keep 0, null or false.
 */
open class AProduct : Serializable {
    @SerializedName("pro_No")
    var productId: Int = 0
    @SerializedName("pro_ProductNm")
    var productName: String? = null
    @SerializedName("pro_BrandNm")
    var brandName: String? = null
    @SerializedName("pro_Price")
    var price: Int = 0
    @SerializedName("pro_FilePath")
    var filePath: String? = null
    @SerializedName("pro_SaveFileNm")
    var imageUrl: String? = null
    @SerializedName("pro_UploadFileNm")
    var fileName: String? = null
    @SerializedName("pro_ReviewCnt")
    var numberReview: Int = 0
    @SerializedName("heart_cnt")
    var numberFavorite: Int = 0
    @SerializedName("pro_AvgGrade")
    var grade: Float = 0f
    /**
     * With no SerializedName, its JSON key is the field name itself.
     */
    var is_store: Boolean = false
}
