/*
 * Wraps the home and search endpoints: each method calls one service method with no arguments or a
 * small map and returns fetch()'s result. Only getSkinScore sends a JSON body.
 */
package com.app.youzhuang.repositories

import android.support.core.di.Inject
import com.app.youzhuang.app.network.ApiClient
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.app.network.fetch
import com.app.youzhuang.app.network.toJsonBody
import com.app.youzhuang.models.Banner
import com.app.youzhuang.models.Category
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.models.PopUp
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.models.Reviewer
import com.app.youzhuang.models.Search
import com.app.youzhuang.models.SkinTest
import com.app.youzhuang.models.SkinTestCheck
import com.app.youzhuang.models.SkinTrouble

@Inject(singleton = true)
class HomeRepository(apiClient: ApiClient) {
    private val api = apiClient.apiService

    fun getAllScore(): SkinTest = api.getAllScore().fetch()

    /**
     * The Triple is test type, answers, index; the answers array is turned into a list before the
     * map becomes JSON.
     */
    fun getSkinScore(args: Triple<Int, Array<String>, Int>): SkinTestCheck =
        api.getSkinScore(mapOf("type" to args.first, "answers" to args.second.toList(), "index" to args.third).toJsonBody()).fetch()

    fun skinTrouble(): List<SkinTrouble> = api.skinTrouble().fetch()

    fun banner(): List<Banner> = api.banner().fetch()

    fun bestReviewer(): List<Reviewer> = api.bestReviewer().fetch()

    fun popup(): List<PopUp> = api.popup().fetch()

    fun homeRankCate(): List<RankCategory> = api.homeRankCate().fetch()

    /**
     * Sends the category name as given.
     */
    fun homeRank(category: String): LoadMoreResponse<Rank> = api.homeRank(mapOf("category" to category)).fetch()

    fun newProductList(): List<NewProduct> = api.newProductList().fetch()

    fun searchMain(): Search = api.searchMain().fetch()

    fun searchCategoryList(): List<Category> = api.searchCategoryList().fetch()
}
