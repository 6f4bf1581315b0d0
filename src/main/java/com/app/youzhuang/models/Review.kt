/*
 * Models one record shared by reviews, comments, articles, community posts and products, with
 * member, image and product fields side by side; the var counters and flags can change in place
 * after construction.
 */
package com.app.youzhuang.models

import java.io.Serializable

/**
 * Serializable, with ArrayList fields, so whole instances can be written by Java serialization;
 * equals and hashCode cover every var field, so mutating one changes the hash.
 */
data class Review(
    val idx: Int,
        val product_id: Int,
       val comment_idx: Int,

    val article_idx:Int,

    val community_idx: Int,

     val review_id: Int,
    val mem_id: Int,
    val mem_nick: String,
    val mem_headimg_path:String,
    val mem_headimg_file:String,
    val mem_skin_type:String,
    val create_time: String,
    val created_at:String,
    val content: String,
    val title: String,
    val art_title: String,
    val grade: Float,
    val keywords: ArrayList<String>,
    val img_path: String,
    val img_file: ArrayList<String>,
    var like_cnt: Int,
    val report_cnt: Int,
    val pro_BrandNm: String,
    val pro_ProductNm: String,
    val product_path: String,
    val product_file: String,
    val art_coverImgPath: String,
    val art_coverImgFileName: String,
    val file: String,
    val file_path:String,
    var is_like: Boolean,
    var is_heart: Boolean,
    var heart_cnt: Int,

    val created_Dt: String,

    var comment_cnt: Int,



    //产品
    var is_store: Boolean,
    var collection_cnt: Int,
    var is_collection: Int

): Serializable
