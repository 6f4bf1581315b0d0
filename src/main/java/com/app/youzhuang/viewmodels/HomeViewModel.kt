/*
 * Loads the home screen's data: banners, popups, rank categories and rankings, new products,
 * recent and today-viewed products, personal picks, articles and the community feed, plus barcode
 * lookup. Each SingleLiveEvent trigger is mapped to a repository call, and that call's result
 * becomes the paired Success LiveData. Void triggers carry no input and only start their call. One
 * chain exists: bestReviewerSuccess is mapped from bannerSuccess, so the reviewer fetch runs off
 * each banner result rather than off an event of its own.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.models.Banner
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.models.PopUp
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.ProductForYou
import com.app.youzhuang.models.ProductRecent
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.models.Reviewer
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.repositories.HomeRepository
import com.app.youzhuang.repositories.ProductRepository

class HomeViewModel(
    homeRepository: HomeRepository,
    productRepository: ProductRepository,
    communityRepository: CommunityRepository
) : AppViewModel() {

    val articleList = SingleLiveEvent<Triple<String, String?, String>>()
    /**
     * Passes refreshLoading as the loading progress, the parameter SearchViewModel names
     * loadingProgress, unlike the one-argument maps. The Triple is unpacked in order, and its
     * second String may be null.
     */
    val articleListSuccess: LiveData<ArticleList> = articleList.map(this, refreshLoading) {
        communityRepository.articleList(it!!.first, it.second, it.third)
    }

    val banner = SingleLiveEvent<Void>()
    val bannerSuccess: LiveData<List<Banner>> = banner.map(this) { homeRepository.banner() }

    /**
     * The banner list itself is ignored; only its arrival starts the reviewer fetch.
     */
    val bestReviewerSuccess: LiveData<List<Reviewer>> = bannerSuccess.map(this) { homeRepository.bestReviewer() }

    val popUp = SingleLiveEvent<Void>()
    val popUpSuccess: LiveData<List<PopUp>> = popUp.map(this) { homeRepository.popup() }

    val homeRankCate = SingleLiveEvent<Void>()
    val homeRankCateSuccess: LiveData<List<RankCategory>> = homeRankCate.map(this) { homeRepository.homeRankCate() }

    val homeRankingList = SingleLiveEvent<String>()
    val homeRankingListSuccess: LiveData<LoadMoreResponse<Rank>> = homeRankingList.map(this) { homeRepository.homeRank(it!!) }

    val newProductList = SingleLiveEvent<Void>()
    val newProductListSuccess: LiveData<List<NewProduct>> = newProductList.map(this) { homeRepository.newProductList() }

    val communityMainList = SingleLiveEvent<Void>()
    val communityMainListSuccess: LiveData<LoadMoreResponse<Community>> = communityMainList.map(this, refreshLoading) {
        // The feed is requested with both of communityMainList's parameters null, and it also
        // reports through refreshLoading.
        communityRepository.communityMainList(null, null)
    }

    val productRecent = SingleLiveEvent<Void>()
    val productRecentSuccess: LiveData<ProductRecent> = productRecent.map(this) { productRepository.productRecent() }

    val todayView = SingleLiveEvent<Void>()
    val todayViewSuccess: LiveData<ProductRecent> = todayView.map(this) { productRepository.todayView() }

    val forYouList = SingleLiveEvent<Void>()
    val forYouListSuccess: LiveData<ProductForYou> = forYouList.map(this) { productRepository.forYouList() }

    val searchBarcode = SingleLiveEvent<String>()
    /**
     * This is the same barcode lookup as SearchViewModel.searchBarcode, but on its own event; the
     * barcode String must be non-null.
     */
    val searchBarcodeSuccess: LiveData<Product> = searchBarcode.map(this) { productRepository.searchBarcode(it!!) }
}
