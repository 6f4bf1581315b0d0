/*
 * Holds a member's profile as Gson reads it: up to three nested User objects, a skin trouble list
 * and many activity counters. The class has a no-argument constructor, so Gson keeps each
 * initializer's default for any key the JSON lacks.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

class UserProfile {
    /**
     * This slot and the member and info slots below stay null unless their key is present, so
     * callers must check each one.
     */
    @SerializedName("member_info")
    var userInfo: User? = null

    var hit_cnt = 0
    var hit_heart = 0
    var review: Int = 0
    @SerializedName("member")
    var member: User? = null
    @SerializedName("info")
    var info: User? = null

    /**
     * Starts as an empty list, so a missing skin key leaves it empty rather than null.
     */
    @SerializedName("skin")
    var skinTroubleList = ArrayList<SkinTrouble>()

    /**
     * This counter and the ones below stay zero when their key is absent.
     */
    @SerializedName("review_scrap_count")
    var reviewScrapCount: Int = 0

    @SerializedName("event_call_count")
    var eventCallCount: Int = 0

    @SerializedName("news_cr_count")
    var newsCrCount: Int = 0

    @SerializedName("product_scrap_count")
    var productScrapCount: Int = 0

    @SerializedName("follower")
    var followerCount: Int = 0

    @SerializedName("my_event_count")
    var myEventCount: Int = 0

    @SerializedName("following")
    var followingCount: Int = 0

    @SerializedName("review_count")
    var reviewCount: Int = 0

    @SerializedName("news_re_count")
    var newsReCount: Int = 0

    @SerializedName("analysis_count")
    var analysisCount: Int = 0
}
