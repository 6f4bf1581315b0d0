/*
 * Exposes product and review operations to the UI as paired trigger and result properties. A
 * screen posts an id, a pair or a form into a trigger, and the matching map block passes that
 * value to ProductRepository or CommunityRepository; the call's result backs the paired Success
 * property. Each pair is independent and shares only the two repositories and this view model,
 * passed as viewModel. Deleting note and article comments goes through CommunityRepository. Every
 * other call goes through ProductRepository, including listing the user's own note and article
 * reviews.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map
import android.support.core.helpers.Submitter

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.ElementInfo
import com.app.youzhuang.models.Review
import com.app.youzhuang.models.ReviewKeyword
import com.app.youzhuang.models.ReviewList
import com.app.youzhuang.models.form.ReviewForm
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.repositories.ProductRepository
import com.app.youzhuang.utils.ValidationUtils

class ProductViewModel(
    productRepository: ProductRepository,
    communityRepository: CommunityRepository
) : AppViewModel() {

    //产品详情
    val productGetInfo = SingleLiveEvent<Int>()
    /**
     * The id is force-unwrapped, so posting null makes the block throw a NullPointerException
     * before the repository is called.
     */
    val productGetInfoSuccess = productGetInfo.map(viewModel = this) {
        productRepository.productGetInfo(it!!)
    }

    //收藏产品
    val storeProduct = SingleLiveEvent<Int>()
    /**
     * Passes loadingProgress = null in place of the default that most other pairs use, while the
     * list loads below pass getRefreshLoading().
     */
    val storeProductSuccess = storeProduct.map(
        viewModel = this,
        loadingProgress = null
    ) {
        productRepository.productStore(it)
    }

    //获取评论关键词
    val getReviewKeywords = SingleLiveEvent<Void>()
    /**
     * The Void trigger carries no data; the block ignores it and fetches the keyword list.
     */
    val getReviewKeywordsSuccess = getReviewKeywords.map(viewModel = this) {
        productRepository.getReviewKeywords()
    }

    //评论产品
    val reviewForm = ReviewForm()
    /**
     * reviewForm is itself the trigger and is a separate instance from reviewListForm, so filling
     * one never starts the other's request.
     */
    val saveReviewProductSuccess = reviewForm.map(viewModel = this) {
        // Validation runs first, so the save request is sent only if checkReviewProduct returns
        // without throwing.
        ValidationUtils.checkReviewProduct(it)
        productRepository.productSaveMainReview(it)
    }

    //删除产品评论
    val productRemoveReview = SingleLiveEvent<Int>()
    val productRemoveReviewSuccess = productRemoveReview.map(viewModel = this) {
        productRepository.productRemoveReview(it!!)
    }

    //删除笔记评论
    val notesRemoveReview = SingleLiveEvent<Int>()
    val notesRemoveReviewSuccess = notesRemoveReview.map(viewModel = this) {
        communityRepository.notesRemoveReview(it)
    }

    //删除文章评论
    val articleRemoveComment = SingleLiveEvent<Pair<Int, Int>>()
    /**
     * The whole Pair is handed to the repository without being split here.
     */
    val articleRemoveCommentSuccess = articleRemoveComment.map(viewModel = this) {
        communityRepository.articleRemoveComment(it)
    }

    //点赞/取消赞评论
    val productLikeReview = SingleLiveEvent<Int>()
    val productLikeReviewSuccess = productLikeReview.map(viewModel = this) {
        productRepository.productLikeReview(it!!)
    }

    //获取产品成分
    val productGetElements = SingleLiveEvent<Int>()
    val productGetElementsSuccess = productGetElements.map(viewModel = this) {
        productRepository.productGetElements(it)
    }

    //获取评论列表
    val reviewListForm = ReviewForm()
    val reviewListFormSuccess = reviewListForm.map(
        viewModel = this,
        loadingProgress = getRefreshLoading()
    ) {
        productRepository.productGetReview(it)
    }

    //获取成分详情
    val productGetElementInfo = SingleLiveEvent<Int>()
    val productGetElementInfoSuccess = productGetElementInfo.map(viewModel = this) {
        productRepository.getProductElementInfo(it)
    }

    //浏览产品
    val browseProduct = SingleLiveEvent<Int>()
    val browseProductSuccess = browseProduct.map(viewModel = this) {
        productRepository.browseProduct(it)
    }

    //获取我的产品评论
    val getMyProductReview = SingleLiveEvent<Int>()
    /**
     * The three own-review lists use getRefreshLoading() like the full review list, and notes and
     * articles are still fetched through ProductRepository.
     */
    val getMyProductReviewSuccess = getMyProductReview.map(
        viewModel = this,
        loadingProgress = getRefreshLoading()
    ) {
        productRepository.myProductReviewList(it)
    }

    //获取我的笔记评论
    val getMyNotesReview = SingleLiveEvent<Int>()
    val getMyNotesReviewSuccess = getMyNotesReview.map(
        viewModel = this,
        loadingProgress = getRefreshLoading()
    ) {
        productRepository.myNotesReviewList(it)
    }

    //获取我的文章评论
    val getMyArticleReview = SingleLiveEvent<Int>()
    val getMyArticleReviewSuccess = getMyArticleReview.map(
        viewModel = this,
        loadingProgress = getRefreshLoading()
    ) {
        productRepository.myArticleReviewList(it)
    }
}
