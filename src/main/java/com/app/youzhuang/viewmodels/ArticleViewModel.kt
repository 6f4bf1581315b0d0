/*
 * Exposes community article actions as pairs of fields: a SingleLiveEvent trigger that takes the
 * arguments, and a LiveData built by map. The map hands each posted value to CommunityRepository
 * and carries back the result. Each lambda force-unwraps the posted value with !!, so posting null
 * throws inside the mapping. Only the article list mapping also passes refreshLoading.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.models.ArticleDetail
import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.repositories.CommunityRepository

class ArticleViewModel(
    communityRepository: CommunityRepository
) : AppViewModel() {

    /**
     * Category and last index; the type argument stays null, so body() leaves it out, as it does
     * any other null here.
     */
    val articleList = SingleLiveEvent<Pair<String?, String?>>()
    val articleListSuccess: LiveData<ArticleList> = articleList.map(this, refreshLoading) {
        communityRepository.articleList(it!!.first, it.second)
    }

    val myStoreArticle = SingleLiveEvent<Int>()
    /**
     * The page number of saved articles.
     */
    val myStoreArticleSuccess: LiveData<ArticleList> = myStoreArticle.map(this) { communityRepository.myStoreArticle(it!!) }

    val articleDetail = SingleLiveEvent<Int>()
    val articleDetailSuccess: LiveData<ArticleDetail> = articleDetail.map(this) { communityRepository.articleDetail(it!!) }

    val articleSetThumbsUp = SingleLiveEvent<Int>()
    val articleSetThumbsUpSuccess: LiveData<Article> = articleSetThumbsUp.map(this) { communityRepository.articleSetThumbsUp(it!!) }

    val articleSetStoreUp = SingleLiveEvent<Int>()
    val articleSetStoreUpSuccess: LiveData<Article> = articleSetStoreUp.map(this) { communityRepository.articleSetStoreUp(it!!) }

    /**
     * Article id and last comment index.
     */
    val articleCommentMainList = SingleLiveEvent<Pair<Int, Int>>()
    val articleCommentMainListSuccess: LiveData<LoadMoreResponse<ArticleComment>> = articleCommentMainList.map(this) {
        communityRepository.articleCommentMainList(it!!)
    }

    /**
     * Article id, last comment index and parent comment index.
     */
    val articleCommentSubList = SingleLiveEvent<Triple<Int, Int, Int>>()
    val articleCommentSubListSuccess: LiveData<LoadMoreResponse<ArticleComment>> = articleCommentSubList.map(this) {
        communityRepository.articleCommentSubList(it!!)
    }

    /**
     * Article id, parent comment index and comment text.
     */
    val articleSaveComment = SingleLiveEvent<Triple<Int, Int, String>>()
    val articleSaveCommentSuccess: LiveData<ArticleComment> = articleSaveComment.map(this) {
        communityRepository.articleSaveComment(it!!)
    }

    /**
     * Article id and comment index.
     */
    val articleLikeComment = SingleLiveEvent<Pair<Int, Int>>()
    val articleLikeCommentSuccess: LiveData<ArticleComment> = articleLikeComment.map(this) {
        communityRepository.articleLikeComment(it!!)
    }

    /**
     * Article id and comment index. The value is passed on without !!, so a null throws at the
     * repository's args!! instead of here.
     */
    val articleRemoveComment = SingleLiveEvent<Pair<Int, Int>>()
    val articleRemoveCommentSuccess: LiveData<Any> = articleRemoveComment.map(this) {
        communityRepository.articleRemoveComment(it)
    }
}
