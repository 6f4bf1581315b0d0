package com.app.youzhuang.app

import android.support.core.di.Inject
import android.support.core.event.SingleLiveEvent
import com.app.youzhuang.models.AProduct
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.Community

/** App-wide events one screen posts and others observe. */
@Inject(singleton = true)
class AppEvent {
    /** Tab index of the screen a review was released from (4 = profile). */
    val releaseReviews = SingleLiveEvent<Int>()
    val releaseArticle = SingleLiveEvent<Int>()
    val releaseReviewsSuccess = SingleLiveEvent<Any>()
    val refreshProfile = SingleLiveEvent<Any>()

    /** Product id, and true for an added review, false for a removed one. */
    val productCommentSuccess = SingleLiveEvent<Pair<Int, Boolean>>()
    val rankProductLike = SingleLiveEvent<AProduct>()

    /** Post id, and true for an added comment, false for a removed one. */
    val communityCommentSuccess = SingleLiveEvent<Pair<Int, Boolean>>()
    val communityDetailLike = SingleLiveEvent<Community>()
    val recommendedDetailLike = SingleLiveEvent<Community>()
    val communityDetailCollection = SingleLiveEvent<Community>()
    val collectionNotesRemove = SingleLiveEvent<Community>()
    val deleteCommunity = SingleLiveEvent<Int>()

    /** Article number and its comment count. */
    val articleCommentSuccess = SingleLiveEvent<Pair<Int, Int>>()
    val articleDetailLike = SingleLiveEvent<Article>()
    val articleDetailCollection = SingleLiveEvent<Article>()
    val collectionArticleRemove = SingleLiveEvent<Article>()
}
