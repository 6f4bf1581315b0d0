/*
 * Adds a resource id, detail image sizes, carousel and detail image strings, and a hot flag to
 * AProduct. It is Serializable.
 */
package com.app.youzhuang.models

import java.io.Serializable

class NewProduct(
    var resId: Int = 0,
    var pro_DetailedSize: ArrayList<ImageSizes>? = null, //详细大图尺寸
    var pro_Carousel: String? = "",       //商品轮播图
    var pro_Detailed: String? = "",       //商品详细大图
    var pro_isHot: Int = 0

) : AProduct(), Serializable{
}
