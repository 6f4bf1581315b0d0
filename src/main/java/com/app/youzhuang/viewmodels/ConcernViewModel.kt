/*
 * Pairs each trigger event with a LiveData result for the note detail screen. A caller sets an id,
 * or a pair of ids, on a SingleLiveEvent; the mapped block passes that value to
 * CommunityRepository or ProductRepository, and the returned model feeds the matching Success
 * stream. The pairs share no state, so they can be fired in any order, and a screen observes only
 * the results it needs. Every Int or Pair trigger is dereferenced with !!, so posting null throws
 * inside the block instead of reaching the repository.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Comment
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.Concern
import com.app.youzhuang.models.Follower
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.form.CommentForm
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.repositories.ProductRepository

class ConcernViewModel(
    communityRepository: CommunityRepository,
    productRepository: ProductRepository
) : AppViewModel() {

    val communityDetail = SingleLiveEvent<Int>()
    val communityDetailSuccess: LiveData<Community> = communityDetail.map(this) { communityRepository.communityDetail(it!!) }

    val commentList = SingleLiveEvent<Pair<Int, Int>>()
    /**
     * The Pair is handed to the repository whole; the meaning of its two Ints is set there, not
     * here.
     */
    val commentListSuccess: LiveData<LoadMoreResponse<Comment>> = commentList.map(this) { communityRepository.commentList(it!!) }

    val commentSubList = SingleLiveEvent<Pair<Int, Int>>()
    val commentSubListSuccess: LiveData<LoadMoreResponse<Comment>> = commentSubList.map(this) { communityRepository.commentSubList(it!!) }

    val commentForm = CommentForm()
    /**
     * The form is the trigger itself: map is called on the form with the named viewModel argument.
     * Unlike the event triggers, the block uses it without !!, so commentSave receives the value
     * exactly as the form emits it.
     */
    val commentSaveSuccess: LiveData<Comment> = commentForm.map(viewModel = this) { communityRepository.commentSave(it) }

    val commentRemove = SingleLiveEvent<Int>()
    /**
     * Typed Any, so the result carries no model; observers can use it only as a sign that the call
     * completed.
     */
    val commentRemoveSuccess: LiveData<Any> = commentRemove.map(this) { communityRepository.commentRemove(it!!) }

    val commentHeartSave = SingleLiveEvent<Int>()
    val commentHeartSaveSuccess: LiveData<Comment> = commentHeartSave.map(this) { communityRepository.commentHeartSave(it!!) }

    val productDetail = SingleLiveEvent<Int>()
    val productDetailSuccess: LiveData<Product> = productDetail.map(this) { productRepository.productDetail(it!!) }

    val followCheck = SingleLiveEvent<Int>()
    val followCheckSuccess: LiveData<Follower> = followCheck.map(this) { communityRepository.followCheck(it!!) }

    val followSave = SingleLiveEvent<Int>()
    val followSaveSuccess: LiveData<Any> = followSave.map(this) { communityRepository.followSave(it!!) }

    val deleteFollow = SingleLiveEvent<Int>()
    /**
     * deleteFollow calls followRemove; no repository method shares this event's name.
     */
    val deleteFollowSuccess: LiveData<Any> = deleteFollow.map(this) { communityRepository.followRemove(it!!) }

    val communityDetailShare = SingleLiveEvent<Int>()
    val communityDetailShareSuccess: LiveData<Any> = communityDetailShare.map(this) { communityRepository.communityDetailShare(it!!) }

    val communityHeartSave = SingleLiveEvent<Int>()
    val communityHeartSaveSuccess: LiveData<Community> = communityHeartSave.map(this) { communityRepository.communityHeartSave(it!!) }

    val communityCollectionSave = SingleLiveEvent<Int>()
    val communityCollectionSaveSuccess: LiveData<Community> = communityCollectionSave.map(this) {
        communityRepository.communityCollectionSave(it!!)
    }

    val communityRemove = SingleLiveEvent<Int>()
    val communityRemoveSuccess: LiveData<Any> = communityRemove.map(this) { communityRepository.communityRemove(it!!) }

    val blockUser = SingleLiveEvent<Int>()
    val blockUserSuccess: LiveData<Any> = blockUser.map(this) { communityRepository.blockUser(it!!) }

    val blockCommunity = SingleLiveEvent<Int>()
    val blockCommunitySuccess: LiveData<Any> = blockCommunity.map(this) { communityRepository.blockCommunity(it!!) }

    val followDiaryList = SingleLiveEvent<Int>()
    /**
     * The result is a paged LoadMoreResponse even though the trigger carries a single Int.
     */
    val followDiaryListSuccess: LiveData<LoadMoreResponse<Concern>> = followDiaryList.map(this) { communityRepository.followDiaryList(it!!) }
}
