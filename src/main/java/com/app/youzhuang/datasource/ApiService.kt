/*
 * Declares the app's HTTP endpoints as a Retrofit interface. A Retrofit instance generates the
 * implementation, and each method returns an unexecuted Call that the caller runs with execute()
 * or enqueue(); a Call runs once and must be cloned to retry. Every method is a POST whose
 * relative path is resolved against the Retrofit instance's base URL, and every result is wrapped
 * in ApiResponse, with paged lists wrapped again in LoadMoreResponse. Request data takes one of
 * three shapes: a string map serialized by the registered converter, a ready RequestBody sent as
 * is, or multipart parts. The interface holds no state, so any order between calls is up to the
 * callers.
 */
package com.app.youzhuang.datasource

import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.AlarmModel
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.models.ArticleDetail
import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.models.Banner
import com.app.youzhuang.models.Category
import com.app.youzhuang.models.CheckIn
import com.app.youzhuang.models.Comment
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.Concern
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.ElementInfo
import com.app.youzhuang.models.Event
import com.app.youzhuang.models.EventData
import com.app.youzhuang.models.Follower
import com.app.youzhuang.models.GoodPoint
import com.app.youzhuang.models.IsBinding
import com.app.youzhuang.models.Keyword
import com.app.youzhuang.models.NewFollowerListBase
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.models.NotificationModel
import com.app.youzhuang.models.Point
import com.app.youzhuang.models.PointShop
import com.app.youzhuang.models.PopUp
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.ProductForYou
import com.app.youzhuang.models.ProductRecent
import com.app.youzhuang.models.ProductSearch
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.models.Review
import com.app.youzhuang.models.ReviewKeyword
import com.app.youzhuang.models.ReviewList
import com.app.youzhuang.models.Reviewer
import com.app.youzhuang.models.SProduct
import com.app.youzhuang.models.Search
import com.app.youzhuang.models.SearchProduct
import com.app.youzhuang.models.ShoppingAddress
import com.app.youzhuang.models.ShoppingAddressList
import com.app.youzhuang.models.ShowCaseList
import com.app.youzhuang.models.SkinTest
import com.app.youzhuang.models.SkinTestCheck
import com.app.youzhuang.models.SkinTrouble
import com.app.youzhuang.models.Topic
import com.app.youzhuang.models.User
import com.app.youzhuang.models.UserBlock
import com.app.youzhuang.models.UserProfile
import com.app.youzhuang.models.Version
import com.google.gson.internal.LinkedTreeMap
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

interface ApiService {
    /**
     * Map-body methods like this one pass the whole map to the converter, so keys go out exactly
     * as written. An empty map still goes through the converter, and Retrofit rejects a null body
     * argument.
     */
    @POST("user/change-password")
    fun changePassword(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("verify_send_sms")
    fun verifySendSMS(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * The payload is declared as String here, as in setPassword and checkPhone, so the converter
     * must read it as a string. What happens when the server sends another shape depends on that
     * converter.
     */
    @POST("verify_check_sms")
    fun verifyCheckSms(@Body body: Map<String, String>): Call<ApiResponse<String>>

    @POST("user_login_sms")
    fun userLoginSMS(@Body body: Map<String, String>): Call<ApiResponse<User>>

    @POST("user_register_sms")
    fun register(@Body body: Map<String, String>): Call<ApiResponse<User>>

    @POST("user_login_phone")
    fun login(@Body body: Map<String, String>): Call<ApiResponse<User>>

    @POST("user_logoff")
    fun cancelAccount(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("wx_isphone")
    fun wxLogin(@Body body: Map<String, String>): Call<ApiResponse<User>>

    @POST("user/set_password")
    fun setPassword(@Body body: Map<String, String>): Call<ApiResponse<String>>

    @POST("push_save_device_id")
    fun pushSaveDeviceId(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * Endpoints with no parameters, like this one, still send a POST. Retrofit attaches an empty
     * body because OkHttp requires a body for that method.
     */
    @POST("banner")
    fun banner(): Call<ApiResponse<List<Banner>>>

    @POST("search_main")
    fun searchMain(): Call<ApiResponse<Search>>

    @POST("home_event_list")
    fun homeEventList(): Call<ApiResponse<List<Event>>>

    @POST("activity/list")
    fun getActivityList(): Call<ApiResponse<EventData>>

    @POST("skin_trouble")
    fun skinTrouble(): Call<ApiResponse<List<SkinTrouble>>>

    @POST("home_rank_cate")
    fun homeRankCate(): Call<ApiResponse<List<RankCategory>>>

    @POST("point_shop")
    fun pointShop(): Call<ApiResponse<List<PointShop>>>

    /**
     * homeRank, rankingListByCate, skinRankingList and getSkinData all decode into the same
     * LoadMoreResponse<Rank> shape. Only the path and the map body differ between them, so one
     * paging handler can read any of their results.
     */
    @POST("home_rank")
    fun homeRank(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Rank>>>

    @POST("mypage_version")
    fun checkVersionApp(): Call<ApiResponse<Version>>

    @POST("new_product_list")
    fun newProductList(): Call<ApiResponse<List<NewProduct>>>

    @POST("popup")
    fun popup(): Call<ApiResponse<List<PopUp>>>

    /**
     * todayView and getTodayList below both decode into ProductRecent but post to different paths.
     * Switching one for the other changes the endpoint without changing the result type.
     */
    @POST("today_view")
    fun todayView(): Call<ApiResponse<ProductRecent>>

    @POST("ranking_list")
    fun rankingListByCate(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Rank>>>

    @POST("rank/list")
    fun skinRankingList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Rank>>>

    @POST("search_category_list")
    fun searchCategoryList(): Call<ApiResponse<List<Category>>>

    @POST("foryou_list")
    fun forYouList(): Call<ApiResponse<ProductForYou>>

    @POST("product/main_list")
    fun forYouHotSearchList(): Call<ApiResponse<List<NewProduct>>>

    @POST("best_reviewer")
    fun bestReviewer(): Call<ApiResponse<List<Reviewer>>>

    @POST("mypage_update_ok")
    fun update(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("product/get_info")
    fun productGetInfo(@Body body: Map<String, String>): Call<ApiResponse<DProduct>>
    @POST("product/store_product")
    fun storeProduct(@Body body: Map<String, String>): Call<ApiResponse<DProduct>>

    @POST("product/get_elements")
    fun productGetElements(@Body body: Map<String, String>): Call<ApiResponse<DProduct>>

    @POST("product/get_element_info")
    fun productGetElementInfo(@Body body: Map<String, String>): Call<ApiResponse<ElementInfo>>

    @POST("product/get_reviews")
    fun productGetListReview(@Body body: Map<String, String>): Call<ApiResponse<ReviewList>>

    /**
     * heartProduct, storeProduct, productGetInfo and productGetElements all decode into DProduct.
     * productDetail and searchBarcode at the end decode into Product, so the two detail routes
     * feed different model types.
     */
    @POST("product/heart_save")
    fun heartProduct(@Body body: Map<String, String>): Call<ApiResponse<DProduct>>


    @POST("product/get_review_keywords")
    fun getReviewKeywords(): Call<ApiResponse<ReviewKeyword>>

    @POST("product/heart_review")
    fun productLikeReview(@Body body: Map<String, String>): Call<ApiResponse<Review>>

    @POST("product/remove_main_review")
    fun productRemoveReview(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("article/article_content")
    fun getMyArticleReview(@Body body: Map<String, String>): Call<ApiResponse<ReviewList>>

    @POST("product/my_published_review")
    fun getMyProductReview(@Body body: Map<String, String>): Call<ApiResponse<ReviewList>>

    @POST("community/community_content")
    fun getMyNotesReview(@Body body: Map<String, String>): Call<ApiResponse<ReviewList>>

    /**
     * Two overloads share the name getProfile but hit different paths: the no-argument form posts
     * to mypage, and the map form posts to community/topage. Kotlin chooses between them by
     * argument list, so dropping the map argument switches the endpoint.
     */
    @POST("mypage")
    fun getProfile(): Call<ApiResponse<UserProfile>>

    @POST("community/topage")
    fun getProfile(@Body body: Map<String, String>): Call<ApiResponse<UserProfile>>

    @POST("community/forward_save")
    fun communityDetailShare(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("community/keywords")
    fun communityKeywordList(): Call<ApiResponse<Keyword>>

    @POST("community/topics")
    fun communityTopicList(@Body body: Map<String, String>): Call<ApiResponse<Topic>>

    @POST("community/remove")
    fun communityRemove(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("mypage/change_pwd")
    fun updatePwd(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @Multipart
    @POST("mypage_profile")
    fun updateImageProfile(@Part file: MultipartBody.Part?): Call<ApiResponse<Any>>

    @POST("mypage_profile_del")
    fun deleteImageProfile(): Call<ApiResponse<Any>>

    @Multipart
    @POST("mypage/save_bgimage")
    fun updateImageBgImage(@Part file: MultipartBody.Part?): Call<ApiResponse<Any>>

    @POST("mypage_alarm")
    fun mypageAlarm(): Call<ApiResponse<AlarmModel>>

    @POST("mypage_point")
    fun mypagePoint(): Call<ApiResponse<Point>>

    @POST("mypage_notify")
    fun getNotiList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<NotificationModel>>>

    @POST("product/save_main_review")
    @Multipart
    fun productSaveMainReview(
        @PartMap buildMultipart: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part keywords: Array<MultipartBody.Part>,
        @Part photos: Array<MultipartBody.Part>
    ): Call<ApiResponse<Any>>

    @POST("wx_login")
    fun bindPhone(@Body body: Map<String, String>): Call<ApiResponse<User>>

    /**
     * Because the only parameter is a PartMap, an empty map leaves the multipart body with no
     * parts, and the request fails to build. At least one entry is needed, and searchCategory
     * follows the same rule.
     */
    @POST("product/list")
    @Multipart
    fun productList(@PartMap buildMultipart: Map<String, @JvmSuppressWildcards RequestBody>): Call<ApiResponse<LoadMoreResponse<Product>>>


    @POST("showcase")
    fun getShowcase(@Body body: Map<String, String>): Call<ApiResponse<ShowCaseList>>

    @POST("article/list")
    fun articleList(@Body body: Map<String, String>): Call<ApiResponse<ArticleList>>

    @POST("article/my_store_article")
    fun myStoreArticle(@Body body: Map<String, String>): Call<ApiResponse<ArticleList>>

    @POST("article/article_like")
    fun storeArticleLike(@Body body: Map<String, String>): Call<ApiResponse<ArticleList>>

    @POST("product/browse")
    fun browseProduct(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("foryou/recent_view")
    fun getTodayList(): Call<ApiResponse<ProductRecent>>

    @POST("article/get_info_by_id")
    fun articleDetail(@Body body: Map<String, String>): Call<ApiResponse<ArticleDetail>>

    @POST("article/get_category")
    fun articleGetCategory(): Call<ApiResponse<Category>>

    @POST("article/set_store_up")
    fun articleSetStoreUp(@Body body: Map<String, String>): Call<ApiResponse<Article>>

    @POST("article/set_thumbs_up")
    fun articleSetThumbsUp(@Body body: Map<String, String>): Call<ApiResponse<Article>>

    @POST("article/get_comment_sub_list")
    fun articleCommentSubList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<ArticleComment>>>

    @POST("article/get_comment_main_list")
    fun articleCommentMainList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<ArticleComment>>>

    @POST("article/set_comment_thumbs_up")
    fun articleLikeComment(@Body body: Map<String, String>): Call<ApiResponse<ArticleComment>>

    @POST("article/save_comment")
    fun articleSaveComment(@Body body: Map<String, String>): Call<ApiResponse<ArticleComment>>

    @POST("article/remove_comment")
    fun articleRemoveComment(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * setArticleComplain and reportArticleSave take arrays with non-null elements. The community
     * and comment report methods further down accept Array<MultipartBody.Part?>, and Retrofit
     * skips their null entries one by one.
     */
    @Multipart
    @POST("article/set_article_complain")
    fun setArticleComplain(
        @PartMap buildMultipart: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part photos: Array<MultipartBody.Part>
    ): Call<ApiResponse<Any>>

    @Multipart
    @POST("article/set_comment_complain")
    fun reportArticleSave(
        @PartMap buildMultipart: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part photos: Array<MultipartBody.Part>
    ): Call<ApiResponse<Any>>

    @POST("community/tuijian_list")
    fun communityTuijianList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Community>>>

    /**
     * Unlike the map-based community endpoints, communityLike and communityList take a ready
     * RequestBody. Retrofit sends it without the converter, so the caller sets both the bytes and
     * the media type, as it also does for search.
     */
    @POST("community/community_like")
    fun communityLike(@Body requestBody: RequestBody): Call<ApiResponse<LoadMoreResponse<Community>>>

    @POST("community/collection_save")
    fun communityCollectionSave(@Body body: Map<String, String>): Call<ApiResponse<Community>>

    @POST("community/search_history_db")
    fun searchHistoryDB(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Keyword>>>

    @POST("community/list")
    fun communityList(@Body requestBody: RequestBody): Call<ApiResponse<LoadMoreResponse<Community>>>

    @POST("save_user_channel")
    fun saveUserChannel(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * The payload is decoded into Gson's LinkedTreeMap, which keeps keys in the order they were
     * read. Each key maps to an ArrayList of Product, so iterating the map follows the response's
     * key order.
     */
    @POST("foryou/how_about")
    fun foryouHowAbout(): Call<ApiResponse<LinkedTreeMap<String, ArrayList<Product>>>>

    @POST("search")
    fun search(@Body body: RequestBody): Call<ApiResponse<SearchProduct>>

    @POST("checkin/get_status")
    fun checkInGetStatus(): Call<ApiResponse<CheckIn>>

    @POST("checkin/daily_check_in")
    fun dailyCheckIn(): Call<ApiResponse<CheckIn>>

    @POST("skin/get_all_score")
    fun getAllScore(): Call<ApiResponse<SkinTest>>

    @POST("rank/review_related_list")
    fun getSkinData(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Rank>>>

    @POST("new_login")
    fun loginOrRegister(@Body body: Map<String, String>): Call<ApiResponse<User>>

    @POST("skin/get_score")
    @Headers("Content-Type: application/json")
    fun getSkinScore(@Body body: RequestBody): Call<ApiResponse<SkinTestCheck>>

    @Multipart
    @POST("search_category")
    fun searchCategory(@PartMap buildMultipart: Map<String, @JvmSuppressWildcards RequestBody>): Call<ApiResponse<LoadMoreResponse<Product>>>


    /**
     * Null entries in photos are skipped, so a caller can pass a fixed-size array with empty
     * slots. If every slot is null and the map is empty, the multipart body has no parts and
     * cannot be built.
     */
    @Multipart
    @POST("community/save")
    fun saveCommunity(
        @PartMap buildMultipart: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part photos: Array<MultipartBody.Part?>
    ): Call<ApiResponse<Any>>

    @Multipart
    @POST("community/report_save")
    fun communityReportSave(
        @PartMap buildMultipart: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part photos: Array<MultipartBody.Part?>
    ): Call<ApiResponse<Any>>

    /**
     * getGoodListGold and getGoodListPoint decode into the same GoodPoint type but post to
     * different paths, and only the gold list takes parameters. The matching exchanges are
     * changeGoodsGold and changeGoods.
     */
    @POST("gold/shop/list")
    fun getGoodListGold(@Body body: Map<String, String>): Call<ApiResponse<GoodPoint>>

    @POST("point_store/goods_list")
    fun getGoodListPoint(): Call<ApiResponse<GoodPoint>>

    /**
     * myPageFollowList and otherFollowList share the NewFollowerListBase result, while the follow/
     * endpoints below page through LoadMoreResponse instead. A screen moving between the two
     * groups needs a different result type.
     */
    @POST("mypage_follow_list")
    fun myPageFollowList(@Body body: Map<String, String>): Call<ApiResponse<NewFollowerListBase>>

    @POST("mypage_add_follow")
    fun myPageAddFollow(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("mypage_del_follow")
    fun myPageDelFollow(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("others_follow_list")
    fun otherFollowList(@Body body: Map<String, String>): Call<ApiResponse<NewFollowerListBase>>

    @POST("product/store_list")
    fun productScrapList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<SProduct>>>

    @POST("follow/save")
    fun followSave(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("follow/remove")
    fun followRemove(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("follow/diary_list")
    fun followDiaryList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Concern>>>

    @POST("follow/member_list")
    fun followMemberList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Follower>>>

    @POST("follow/check")
    fun followCheck(@Body body: Map<String, String>): Call<ApiResponse<Follower>>

    @POST("product/review_related_list")
    fun productReviewRelatedList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Product>>>

    @POST("gold/shop/exchange")
    fun changeGoodsGold(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("point_store/exchange_goods")
    fun changeGoods(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * versionManager and checkVersionApp both decode into Version. Only versionManager sends
     * parameters, so the server can pick its answer from the map.
     */
    @POST("ver_manage")
    fun versionManager(@Body body: Map<String, String>): Call<ApiResponse<Version>>

    @POST("mypage/is_binding")
    fun isBinding(): Call<ApiResponse<IsBinding>>

    @POST("community/blockUser")
    fun blockUser(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("get_block_user")
    fun getBlockUser(): Call<ApiResponse<UserBlock>>

    @POST("remove_block_user")
    fun removeBlockUser(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("mypage/wx_binding")
    fun wxBinding(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("mypage/set_paw")
    fun setPwd(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("mypage/address/list")
    fun shoppingAddressList(): Call<ApiResponse<ShoppingAddressList>>

    @POST("mypage/address/detail")
    fun getMyShippingAddress(@Body body: Map<String, String>): Call<ApiResponse<ShoppingAddress>>

    @POST("mypage/address/remove")
    fun deleteShippingAddress(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("mypage/address/save")
    fun updateShippingAddress(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("mypage_alarm_onoff_ok")
    fun updateStateAlarm(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("mypage/get_my_info")
    fun getProfileUpdate(): Call<ApiResponse<UserProfile>>


    @POST("nick_check")
    fun checkNickName(@Body body: Map<String, String>): Call<ApiResponse<User>>

    @POST("user_phone_check")
    fun checkPhone(@Body body: Map<String, String>): Call<ApiResponse<String>>

    /**
     * Text fields come from the map and the image from the single optional part. A null file is
     * skipped, so profile fields can be sent without an image as long as the map has entries.
     */
    @POST("mypage/save_my_info")
    @Multipart
    fun updateProfile(
        @PartMap buildMultipart: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part file: MultipartBody.Part?
    ): Call<ApiResponse<Any>>

    @POST("auth/logout")
    fun logout(): Call<ApiResponse<Any>>

    @POST("profile_update")
    fun updateIntro(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @Multipart
    @POST("comment/report_save")
    fun commentReportSave(
        @PartMap buildMultipart: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part photos: Array<MultipartBody.Part?>
    ): Call<ApiResponse<Any>>

    @POST("comment/report_remove")
    fun commentReportRemove(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("comment/remove")
    fun commentRemove(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * commentSave and commentHeartSave return a single Comment, while the list endpoints return
     * LoadMoreResponse<Comment>. The single result can be merged into an already loaded page.
     */
    @POST("comment/save")
    fun commentSave(@Body body: Map<String, String>): Call<ApiResponse<Comment>>


    @POST("comment/list_sub")
    fun commentSubList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Comment>>>

    @POST("comment/heart_save")
    fun commentHeartSave(@Body body: Map<String, String>): Call<ApiResponse<Comment>>

    @POST("comment/list_main")
    fun commentList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Comment>>>

    @POST("community/blockCommunity")
    fun blockCommunity(@Body body: Map<String, String>): Call<ApiResponse<Any>>


    @POST("community/heart_save")
    fun communityHeartSave(@Body body: Map<String, String>): Call<ApiResponse<Community>>


    @POST("community/detail")
    fun communityDetail(@Body body: Map<String, String>): Call<ApiResponse<Community>>

    @POST("community/main_list")
    fun communityMainList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Community>>>


    @POST("search_keyword")
    fun searchKeyword(@Body body: Map<String, String>): Call<ApiResponse<ProductSearch>>

    @POST("search_barcode")
    fun searchBarcode(@Body body: Map<String, String>): Call<ApiResponse<Product>>

    /**
     * Like searchBarcode, this returns a single Product rather than a paged list. The map body
     * identifies the item to fetch.
     */
    @POST("product/detail")
    fun productDetail(@Body body: Map<String, String>): Call<ApiResponse<Product>>

}
