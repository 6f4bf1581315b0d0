/*
 * Pairs SingleLiveEvent triggers with LiveData results for note lists, posting, topics and
 * reports. Each trigger's value goes through map to a repository call, and that call's result
 * becomes the matching Success value. Product search is the only call made on ProductRepository.
 * The list mappings also pass refreshLoading to map. Posted values are force-unwrapped with !!, so
 * posting null throws in the mapping.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.ProductSearch
import com.app.youzhuang.models.Topic
import com.app.youzhuang.models.form.CommunityForm
import com.app.youzhuang.models.form.ReportCommentForm
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.repositories.ProductRepository

class CommunityViewModel(
    communityRepository: CommunityRepository,
    productRepository: ProductRepository
) : AppViewModel() {

    /**
     * Last index and member number; the topic is left null, so body() leaves it out.
     */
    val communityUserList = SingleLiveEvent<Pair<Int?, Int>>()
    val communityUserListSuccess: LiveData<LoadMoreResponse<Community>> = communityUserList.map(this, refreshLoading) {
        communityRepository.communityMainList(it!!.first, it.second)
    }

    /**
     * The Triple is last index, type, member number, in the order
     * CommunityRepository.communityList reads it.
     */
    val communityList = SingleLiveEvent<Triple<Int?, Int, String?>>()
    val communityListSuccess: LiveData<LoadMoreResponse<Community>> = communityList.map(this, refreshLoading) {
        communityRepository.communityList(it!!)
    }

    /**
     * Calls the same repository method as communityList; a separate trigger keeps its results in
     * their own LiveData.
     */
    val newcommunityList = SingleLiveEvent<Triple<Int?, Int, String?>>()
    val newcommunityListSuccess: LiveData<LoadMoreResponse<Community>> = newcommunityList.map(this, refreshLoading) {
        communityRepository.communityList(it!!)
    }

    /**
     * Same Triple order as communityList, sent to the like endpoint.
     */
    val communityLike = SingleLiveEvent<Triple<Int?, Int, String?>>()
    val communityLikeSuccess: LiveData<LoadMoreResponse<Community>> = communityLike.map(this, refreshLoading) {
        communityRepository.communityLike(it!!)
    }

    val communityHeartSave = SingleLiveEvent<Int>()
    val communityHeartSaveSuccess: LiveData<Community> = communityHeartSave.map(this) { communityRepository.communityHeartSave(it!!) }

    val saveCommunity = SingleLiveEvent<CommunityForm>()
    val saveCommunitySuccess: LiveData<Any> = saveCommunity.map(this) { communityRepository.saveCommunity(it!!) }

    val searchProduct = SingleLiveEvent<String>()
    val searchProductSuccess: LiveData<ProductSearch> = searchProduct.map(this) { productRepository.searchKeyword(it!!) }

    val topicList = SingleLiveEvent<String>()
    val topicListSuccess: LiveData<Topic> = topicList.map(this) { communityRepository.communityTopicList(it!!) }

    /** Notes with the topic. */
    val topicCommunityList = SingleLiveEvent<String>()
    /**
     * Last index and member number are passed as null, so only the topic is sent.
     */
    val topicCommunityListSuccess: LiveData<LoadMoreResponse<Community>> = topicCommunityList.map(this) {
        communityRepository.communityMainList(null, null, it)
    }

    /**
     * The form itself is mapped: its value goes to reportSave, which picks the report endpoint
     * from the form's ids.
     */
    val reportForm = ReportCommentForm()
    val reportSuccess: LiveData<Any> = reportForm.map(viewModel = this) { communityRepository.reportSave(it) }
}
