/*
 * Shows the user's liked community posts in a staggered grid, with pull-to-refresh and paging.
 * loadData asks for a first page through viewModel.communityLike, and the success observers append
 * each reply to the adapter. When the grid reaches its end, the scroll listener asks for the next
 * page, passing mLastCommunityIdx, which holds the loaded item count. The observers and the scroll
 * listener share mLastCommunityIdx, isLoadMore, isLoading and mHasRequestedMore to gate paging.
 * clickPostion and position remember which item was opened or hearted, so detail-screen events and
 * heart-save replies update that item in place.
 */
package com.app.youzhuang.views.fragment.profile.like

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.widget.AbsListView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.CommunityLikeAdapter
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.etsy.android.grid.StaggeredGridView

@LayoutId(R.layout.fragment_notes_collection)
class LikeNotesFragment : AppFragment<CommunityViewModel>() {

    companion object {

        fun newInstance() = LikeNotesFragment()

    }

    private lateinit var communityAdapter: CommunityLikeAdapter

    /**
     * True only when the last reply held at least NUMBER_ITEM_PAGE items; a shorter page stops
     * further paging.
     */
    private var isLoadMore = false
    private var isLoading = false
    /**
     * Set when a next-page request fires and cleared by communityLikeSuccess, so repeated onScroll
     * calls at the bottom send just one request.
     */
    var mHasRequestedMore = false

    /**
     * Null means the next reply is treated as a first page. After a non-empty reply it holds the
     * adapter count, e.g. pages of 10 and 10 leave 20.
     */
    private var mLastCommunityIdx: Int? = null
    /**
     * Index of the item whose heart was tapped, read when communityHeartSaveSuccess arrives.
     */
    private var position: Int = 0

    /**
     * Index of the item last opened in detail; stays null until an item is clicked.
     */
    private var clickPostion: Int? = null


    override fun initView() {
        super.initView()

        communityAdapter = CommunityLikeAdapter(requireActivity())

        requireView().findViewById<StaggeredGridView>(R.id.gvBlog).setAdapter(communityAdapter)

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                .setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()

        refreshData()
    }

    private fun refreshData() {
        // The list is cleared and the offset reset before requesting, so the reply is handled as a
        // first page.
        communityAdapter.clear()

        mLastCommunityIdx = null

        viewModel.communityLike.value = Triple(mLastCommunityIdx, 3, null)
    }

    override fun observeData() {
        super.observeData()

        appEvent.collectionNotesRemove.observe(this) {
            if (clickPostion != null) {

                val item = communityAdapter.getItem(clickPostion!!)
                // Ids are compared so an event for another post never removes whatever now sits at
                // the remembered index.
                if (item?.community_idx == it?.idx) {
                    communityAdapter.removeItem(clickPostion ?: 0)
                }

            }
        }


        appEvent.communityDetailLike.observe(this) {

            if (clickPostion!=null)
            {
                val item=communityAdapter.getItem(clickPostion!!)

                if(item?.community_idx==it?.idx)
                {
                    // Copies the detail screen's heart state and count onto the matching grid
                    // item.
                    communityAdapter.getItem(clickPostion!!)?.is_heart = it!!.is_heart
                    communityAdapter.getItem(clickPostion!!)?.heart_cnt = it!!.heart_cnt
                    communityAdapter.notifyDataSetChanged()

                }

            }
        }

        viewModel.communityLikeSuccess.observe(this) {


            mHasRequestedMore = false

            if (null == mLastCommunityIdx) {
                communityAdapter.clear()
            }

            // Items are appended, so each page extends the list unless the clear above ran.
            communityAdapter.addAll(it!!.like!!)
            communityAdapter.notifyDataSetChanged()

            it.like?.let {

                if (it.isNotEmpty()) {
                    mLastCommunityIdx = communityAdapter.count
                }
            }


            isLoadMore = it.like!!.size >= AppConst.Api.NUMBER_ITEM_PAGE


            // The empty layout shows only when this reply is empty and no earlier page had items.
            val visible = it.like!!.isEmpty() && null == mLastCommunityIdx

            visible.show(requireView().findViewById<LinearLayout>(R.id.noneLayout))
        }

        // Handled like communityLikeSuccess, except mHasRequestedMore is not reset here.
        viewModel.newcommunityListSuccess.observe(this) {

            if (null == mLastCommunityIdx) {
                communityAdapter.clear()
            }

            communityAdapter.addAll(it!!.like!!)

            communityAdapter.notifyDataSetChanged()

            it.like?.let {
                if (it.isNotEmpty()) {
                    mLastCommunityIdx = communityAdapter.count
                }
            }


            isLoadMore = it.like!!.size >= AppConst.Api.NUMBER_ITEM_PAGE

            val visible = it.like!!.isEmpty() && null == mLastCommunityIdx

            visible.show(requireView().findViewById<LinearLayout>(R.id.noneLayout))
        }

        viewModel.refreshLoading.observe(this) {
            // isLoading blocks next-page requests while a load is running.
            isLoading = it!!

            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it
        }

        viewModel.communityHeartSaveSuccess.observe(this) {

            // The count is stored as text; a null count counts as 0, so a "3" becomes "4" on save
            // and "2" on unsave.
            val heartCount = communityAdapter.getItem(position)?.heart_cnt?.toInt() ?: 0

            if (it!!.save_type) {
                communityAdapter.getItem(position)?.is_heart = true
                communityAdapter.getItem(position)?.heart_cnt = (heartCount + 1).toString()
            } else {
                communityAdapter.getItem(position)?.is_heart = false
                communityAdapter.getItem(position)?.heart_cnt = (heartCount - 1).toString()
            }
            communityAdapter.notifyDataSetChanged()
        }


        appEvent.deleteCommunity.observe(this) {
            communityAdapter.removeItemById(it!!)
        }
    }

    override fun setListener() {
        super.setListener()

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshData() }

        requireView().findViewById<StaggeredGridView>(R.id.gvBlog).setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

                // Requests more only when the last item is visible, a full page came last, no load
                // is running and no request is pending.
                if (!mHasRequestedMore && visibleItemCount + firstVisibleItem == totalItemCount && isLoadMore && !isLoading)
                {
                    mHasRequestedMore = true

                    viewModel.communityLike.value = Triple(mLastCommunityIdx, 3, null)
                }

                // Swipe-to-refresh is enabled only while the first child is at the top, so
                // scrolling up inside the list doesn't trigger a refresh.
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled = firstVisibleItem == 0 && (view?.getChildAt(0)?.top ?: 0) >= 0
            }

        })

        communityAdapter.setOnHeartClickListener { pos, communityIdx ->
            position = pos
            viewModel.communityHeartSave.value = communityIdx
        }

        communityAdapter.setOnItemClickListener { communityIdx, i ->

            clickPostion = i

            CommunityDetailFragment.show(this,communityIdx)
        }


        communityAdapter.setOnUserClickListener { UserInfoFragment.show(this,it.mem_id) }
    }

}
