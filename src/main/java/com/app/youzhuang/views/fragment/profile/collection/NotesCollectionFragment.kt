/*
 * Shows a paged grid of community notes and loads its pages through CommunityViewModel.
 * refreshData clears the adapter and the cursor, then posts a request to communityList when
 * mUserID is 0, or to newcommunityList with the user ID otherwise. The matching success observer
 * appends the page and moves mLastCommunityIdx forward. Scrolling to the bottom asks for the next
 * page from that cursor. App events for likes, removal and deletion patch rows in place, found by
 * remembered positions or by id.
 */
package com.app.youzhuang.views.fragment.profile.collection

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.widget.AbsListView
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.CommunityAdapter
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import kotlinx.android.synthetic.main.fragment_notes_collection.view.*

@LayoutId(R.layout.fragment_notes_collection)
class NotesCollectionFragment : AppFragment<CommunityViewModel>() {

    companion object {
        /**
         * The user ID is stored in the arguments bundle and read back lazily through the mUserID
         * delegate.
         */
        fun newInstance(mUserID: Int) = NotesCollectionFragment().apply { arguments = mUserID.toBundle() }
    }

    private val mUserID: Int by argument()

    private lateinit var communityAdapter: CommunityAdapter
    // Paging cursor holding the idx of the last loaded item; null means the next response is a
    // first page, so the success observers clear the adapter before adding.
    private var mLastCommunityIdx: Int? = null
    // Set when a next-page request is posted and reset on success, so repeated onScroll calls at
    // the bottom do not send duplicate requests.
    var mHasRequestedMore: Boolean = false
    private var isLoadMore: Boolean = false
    private var isLoading: Boolean = false
    // Grid index of the item opened in detail; detail events apply only if the item still at this
    // index has the same idx.
    private var clickPostion: Int? = null
    // Row whose heart was last tapped; communityHeartSaveSuccess updates this row, so it must be
    // set before the request is posted.
    private var position: Int = 0

    override fun initView() {
        super.initView()
        communityAdapter = CommunityAdapter(activity!!)
        view!!.gvBlog.adapter = communityAdapter
        view!!.refreshLayout.setColorSchemeColors(
            ContextCompat.getColor(
                context!!,
                R.color.colorPrimary
            )
        )
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    private fun refreshData() {
        communityAdapter.clear()
        mLastCommunityIdx = null
        if (mUserID == 0) {
            viewModel.communityList.value = Triple(mLastCommunityIdx, 3, null)
        } else {
            viewModel.newcommunityList.value = Triple(mLastCommunityIdx, 3, mUserID.toString())
        }
    }

    override fun observeData() {
        super.observeData()
        appEvent.collectionNotesRemove.observe(this) {
            if (clickPostion != null) {
                if (communityAdapter.getItem(clickPostion!!)?.idx == it?.idx) {
                    communityAdapter.removeItem(clickPostion ?: 0)
                }
            }
        }
        appEvent.communityDetailLike.observe(this) {
            if (clickPostion != null) {
                if (communityAdapter.getItem(clickPostion!!)?.idx == it?.idx) {
                    communityAdapter.getItem(clickPostion!!)?.is_heart = it!!.is_heart
                    communityAdapter.getItem(clickPostion!!)?.heart_cnt = it!!.heart_cnt
                    communityAdapter.notifyDataSetChanged()
                }
            }
        }
        viewModel.communityListSuccess.observe(this) {
            mHasRequestedMore = false
            // Clearing again here makes a refresh response replace the rows rather than append to
            // rows that arrived in between.
            if (mLastCommunityIdx == null) communityAdapter.clear()
            communityAdapter.addAll(it!!.community!!)
            communityAdapter.notifyDataSetChanged()

            if (!it.community.isNullOrEmpty()) {
                mLastCommunityIdx = it.community?.last()?.idx
            }
            // A page at least NUMBER_ITEM_PAGE long means more may follow; a shorter page stops
            // further scroll requests until a refresh.
            isLoadMore = it.community!!.size >= AppConst.Api.NUMBER_ITEM_PAGE
            // The empty layout appears only when a first page returns nothing, because an empty
            // page leaves the cursor unchanged.
            val empty = it.community!!.size == 0 && mLastCommunityIdx == null
            show(empty, view!!.noneLayout)
        }
        // Handles the user-specific list in the same way as communityListSuccess.
        viewModel.newcommunityListSuccess.observe(this) {
            mHasRequestedMore = false
            if (mLastCommunityIdx == null) communityAdapter.clear()
            communityAdapter.addAll(it!!.community!!)
            communityAdapter.notifyDataSetChanged()

            if (!it.community.isNullOrEmpty()) {
                mLastCommunityIdx = it.community?.last()?.idx
            }
            isLoadMore = it.community!!.size >= AppConst.Api.NUMBER_ITEM_PAGE
            val empty = it.community!!.size == 0 && mLastCommunityIdx == null
            show(empty, view!!.noneLayout)
        }
        viewModel.refreshLoading.observe(this) {
            // While loading, the scroll listener holds back next-page requests.
            isLoading = it!!
            view!!.refreshLayout.isRefreshing = it
        }
        viewModel.communityHeartSaveSuccess.observe(this) {
            // The count is a string, and a missing count counts as 0. A true save_type adds one
            // and false subtracts one, so "5" becomes "6" or "4".
            val total = communityAdapter.getItem(position)?.heart_cnt?.toInt() ?: 0
            if (it!!.save_type) {
                communityAdapter.getItem(position)?.is_heart = true
                communityAdapter.getItem(position)?.heart_cnt = (total + 1).toString()
            } else {
                communityAdapter.getItem(position)?.is_heart = false
                communityAdapter.getItem(position)?.heart_cnt = (total - 1).toString()
            }
            communityAdapter.notifyDataSetChanged()
        }
        appEvent.deleteCommunity.observe(this) {
            communityAdapter.removeItemById(it!!)
        }
    }

    override fun setListener() {
        super.setListener()
        view!!.refreshLayout.setOnRefreshListener { refreshData() }

        view!!.gvBlog.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(
                view: AbsListView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // Fires when the last item is visible, a full page last arrived, and no request or
                // refresh is running.
                if (!mHasRequestedMore && (firstVisibleItem + visibleItemCount == totalItemCount) && isLoadMore && !isLoading) {
                    mHasRequestedMore = true
                    if (mUserID == 0) {
                        viewModel.communityList.value = Triple(mLastCommunityIdx, 3, null)
                    } else {
                        viewModel.newcommunityList.value =
                            Triple(mLastCommunityIdx, 3, mUserID.toString())
                    }

                }
                // Pull-to-refresh only while the grid is scrolled to the very top
                this@NotesCollectionFragment.view!!.refreshLayout.isEnabled =
                    firstVisibleItem == 0 && (view?.getChildAt(0)?.top ?: 0) >= 0
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }
        })
        // The position is stored before the request so that the success observer knows which row
        // to patch.
        communityAdapter.setOnHeartClickListener { position, type ->
            this.position = position
            viewModel.communityHeartSave.value = type
        }
        // The index is kept for matching the like and removal events sent back from the detail
        // screen.
        communityAdapter.setOnItemClickListener { communityIdx, index ->
            clickPostion = index
            CommunityDetailFragment.show(this, communityIdx)
        }
        communityAdapter.setOnUserClickListener {
            UserInfoFragment.show(this, it.mem_No)
        }
    }
}
