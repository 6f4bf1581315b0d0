/*
 * Wraps the product, review, ranking and search endpoints. Single ids go through body(), which
 * sends one key with the value's text. Reviews and category search send multipart parts, and the
 * ranking methods build text maps from pairs and triples. Nullable forms are force-unwrapped, so a
 * null form throws before any request is made.
 */
package com.app.youzhuang.repositories

import android.support.core.di.Inject
import com.app.youzhuang.app.network.ApiClient
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.app.network.fetch
import com.app.youzhuang.app.network.toFilePart
import com.app.youzhuang.app.network.toParts
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.ElementInfo
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.ProductForYou
import com.app.youzhuang.models.ProductRecent
import com.app.youzhuang.models.ProductSearch
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.Review
import com.app.youzhuang.models.ReviewKeyword
import com.app.youzhuang.models.ReviewList
import com.app.youzhuang.models.form.ReviewForm
import com.app.youzhuang.models.form.SearchCategoryForm
import com.google.gson.internal.LinkedTreeMap
import okhttp3.MultipartBody

@Inject(singleton = true)
class ProductRepository(apiClient: ApiClient) {
    private val api = apiClient.apiService

    /**
     * A null value is sent as the text "null", because toString() on a null Int? gives that;
     * nothing is dropped here, unlike in CommunityRepository's body().
     */
    private fun body(key: String, value: Int?) = mapOf(key to value.toString())

    fun productGetInfo(id: Int): DProduct = api.productGetInfo(body("product_id", id)).fetch()

    fun productStore(id: Int?): DProduct = api.storeProduct(body("product_id", id)).fetch()

    fun getReviewKeywords(): ReviewKeyword = api.getReviewKeywords().fetch()

    /**
     * Three groups go out: the product id, grade and content as parts; one "keyword_id[]" part for
     * each keyword id; and one "photos[]" file part for each file.
     */
    fun productSaveMainReview(form: ReviewForm?): Any = api.productSaveMainReview(
        mapOf("product_id" to form!!.product_id, "grade" to form.grade, "content" to form.content).toParts(),
        form.keyword_id.map { MultipartBody.Part.createFormData("keyword_id[]", it) }.toTypedArray(),
        form.files.map { it.toFilePart("photos[]") }.toTypedArray()
    ).fetch()

    fun productRemoveReview(id: Int): Any = api.productRemoveReview(body("review_id", id)).fetch()

    fun productLikeReview(id: Int): Review = api.productLikeReview(body("review_id", id)).fetch()

    fun productGetElements(id: Int?): DProduct = api.productGetElements(body("product_id", id)).fetch()

    /**
     * All four paging and ordering fields are sent as text.
     */
    fun productGetReview(form: ReviewForm?): ReviewList = api.productGetListReview(
        mapOf(
            "product_id" to form!!.product_id.toString(),
            "limit" to form.limit.toString(),
            "offset" to form.offset.toString(),
            "orderby_like" to form.orderby_like.toString()
        )
    ).fetch()

    fun getProductElementInfo(id: Int?): ElementInfo = api.productGetElementInfo(body("element_id", id)).fetch()

    fun browseProduct(id: Int?): Any = api.browseProduct(body("product_id", id)).fetch()

    fun myProductReviewList(page: Int?): ReviewList = api.getMyProductReview(body("page", page)).fetch()

    fun myNotesReviewList(page: Int?): ReviewList = api.getMyNotesReview(body("page", page)).fetch()

    fun myArticleReviewList(page: Int?): ReviewList = api.getMyArticleReview(body("page", page)).fetch()

    fun productDetail(id: Int): Product = api.productDetail(body("product_id", id)).fetch()

    fun searchBarcode(code: String): Product = api.searchBarcode(mapOf("barcode" to code)).fetch()

    fun searchKeyword(keyword: String): ProductSearch = api.searchKeyword(mapOf("keyword" to keyword)).fetch()

    fun forYouList(): ProductForYou = api.forYouList().fetch()

    /**
     * Uses the getTodayList endpoint, while todayView below calls a separate one that returns the
     * same type.
     */
    fun productRecent(): ProductRecent = api.getTodayList().fetch()

    fun todayView(): ProductRecent = api.todayView().fetch()

    /**
     * The Triple is page, category, type.
     */
    fun skinRankingList(args: Triple<Int, String, Int>): LoadMoreResponse<Rank> = api.skinRankingList(
        mapOf("page" to args.first.toString(), "category" to args.second, "type" to args.third.toString())
    ).fetch()

    /**
     * The Triple is page, skin group, skin type.
     */
    fun getSkinData(args: Triple<Int, Int, Int>): LoadMoreResponse<Rank> = api.getSkinData(
        mapOf("page" to args.first.toString(), "skin_group" to args.second.toString(), "skin_type" to args.third.toString())
    ).fetch()

    /**
     * Shares the getSkinData endpoint but sends age instead of the skin fields; the Pair is page,
     * then age.
     */
    fun getAgeData(args: Pair<Int, Int>): LoadMoreResponse<Rank> =
        api.getSkinData(mapOf("page" to args.first.toString(), "age" to args.second.toString())).fetch()

    fun forYouHotSearchList(): List<NewProduct> = api.forYouHotSearchList().fetch()

    /**
     * String keys map to product lists, in the LinkedTreeMap that Gson parses into.
     */
    fun foryouHowAbout(): LinkedTreeMap<String, ArrayList<Product>> = api.foryouHowAbout().fetch()

    /**
     * sort may be null; the map, null included, goes to toParts().
     */
    fun searchCategory(form: SearchCategoryForm?): LoadMoreResponse<Product> = api.searchCategory(
        mapOf("page" to form!!.page, "sValue" to form.sValue, "category" to form.category, "sort" to form.sort).toParts()
    ).fetch()
}
