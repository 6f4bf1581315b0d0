/*
 * Product detail extending AProduct with volume, ingredient text, element list and reviews.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

class DProduct : AProduct() {
    @SerializedName("pro_Volume")
    var volume: String? = null
    @SerializedName("pro_Ingredient")
    var ingredient: String? = null
    var elements: List<ElementInfo>? = null
    var reviews: List<Review>? = null
}
