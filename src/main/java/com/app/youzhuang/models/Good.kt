/*
 * Holds one redeemable item: its category, point and gold prices (as strings), stock and image
 * paths. It is Serializable so the whole item can be handed on at once.
 */
package com.app.youzhuang.models

import java.io.Serializable

/**
 * Only id, name and image_path must be passed. Every other field has a default.
 */
data class Good(
    val id: String,
    var type:Int=0,
    var activityId:String="",//兑换物品分类
    val name: String,
    val image_path: String,
    val image: String = "",
    val image_file: String = "",
    val points:String="",
    val gold:String="",
    val stock: Int=0,
    val image_detail:String="",
    val image_detail_file:String="")    :Serializable {
}
