/*
 * Supplies the ranking and recommendation screens: rank categories, skin, skin-data and age
 * rankings, articles, hot searches and suggestions. Each trigger is mapped to a repository call.
 * The paged ranking and article lists pass refreshLoading as their loading progress, while the
 * others use the plain map. The tuples for the ranking calls are handed whole to
 * ProductRepository, which alone gives their fields meaning.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.repositories.HomeRepository
import com.app.youzhuang.repositories.ProductRepository
import com.google.gson.internal.LinkedTreeMap

class RankViewModel(
    homeRepository: HomeRepository,
    productRepository: ProductRepository,
    communityRepository: CommunityRepository
) : AppViewModel() {

    val homeRankCate = SingleLiveEvent<Void>()
    val homeRankCateSuccess: LiveData<List<RankCategory>> = homeRankCate.map(this) { homeRepository.homeRankCate() }

    val skinRankingList = SingleLiveEvent<Triple<Int, String, Int>>()
    val skinRankingListSuccess: LiveData<LoadMoreResponse<Rank>> = skinRankingList.map(this, refreshLoading) {
        productRepository.skinRankingList(it!!)
    }

    val getSkinData = SingleLiveEvent<Triple<Int, Int, Int>>()
    val getSkinDataSuccess: LiveData<LoadMoreResponse<Rank>> = getSkinData.map(this, refreshLoading) {
        productRepository.getSkinData(it!!)
    }

    val getAgeData = SingleLiveEvent<Pair<Int, Int>>()
    val getAgeDataSuccess: LiveData<LoadMoreResponse<Rank>> = getAgeData.map(this, refreshLoading) {
        productRepository.getAgeData(it!!)
    }

    val articleList = SingleLiveEvent<Triple<String, String?, String>>()
    /**
     * This is the same call and the same loading progress as HomeViewModel.articleList, but on a
     * separate event, so a request fired from one screen does not update the other screen's
     * result.
     */
    val articleListSuccess: LiveData<ArticleList> = articleList.map(this, refreshLoading) {
        communityRepository.articleList(it!!.first, it.second, it.third)
    }

    val forYouHotSearchList = SingleLiveEvent<Void>()
    val forYouHotSearchListSuccess: LiveData<List<NewProduct>> = forYouHotSearchList.map(this) {
        productRepository.forYouHotSearchList()
    }

    val foryouHowAbout = SingleLiveEvent<Void>()
    /**
     * The result is Gson's LinkedTreeMap from a String key to product lists, so iterating over it
     * follows the order in which the keys were inserted.
     */
    val foryouHowAboutSuccess: LiveData<LinkedTreeMap<String, ArrayList<Product>>> = foryouHowAbout.map(this) {
        productRepository.foryouHowAbout()
    }
}
