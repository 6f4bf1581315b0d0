/*
 * Shows the notes of followed users in a paged adapter. Each change of the cached user calls
 * refresh, which clears the list. For a guest, refresh then shows the empty text; otherwise it
 * requests the first page. Later pages come from the adapter's load-more callback. The end of
 * loading stops the swipe-refresh spinner. Release events carrying 3 route from this tab to review
 * search or to post creation.
 */
package com.app.youzhuang.views.fragment.concern

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.ConcernViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.ConcernAdapter
import com.app.youzhuang.views.fragment.community.CreateCommunityFragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.search.NewSearchCategoryFragment

/**
 * Menu entry 3: the notes of the users the logged-in user follows.
 */
@ActionBarOptions(visible = true, back = false, title = R.string.text_follow, visibleHome = false)
@MainBottomBarOption(visible = true)
@LayoutId(R.layout.fragment_concern)
class ConcernFragment : AppFragment<ConcernViewModel>() {

    private lateinit var mAdapter: ConcernAdapter

    override fun initView() {
        super.initView()
        mAdapter = ConcernAdapter(requireView().findViewById(R.id.rvConcern))
    }

    override fun observeData() {
        super.observeData()
        appCache.userLive.observe(this) { refresh() }
        viewModel.followDiaryListSuccess.observe(this) {
            mAdapter.submit(it?.data)
            (mAdapter.itemCount == 0).show(requireView().findViewById(R.id.tvNone))
        }
        viewModel.loading.observe(this) {
            // Only false stops the spinner; true or null leave it running.
            if (it == false) requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        }
        appEvent.releaseReviews.observe(this) {
            // Only events carrying 3 are handled here; other values belong to other tabs.
            if (it == 3) NewSearchCategoryFragment.show(this)
        }
        appEvent.releaseArticle.observe(this) {
            if (it == 3) {
                // A guest is sent to login instead of the post editor.
                if (appCache.user == null) LoginActivity.showClose(this) else CreateCommunityFragment.show(this)
            }
        }
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refresh() }
        // The adapter's page number is passed straight to the request trigger.
        mAdapter.setOnLoadMoreListener { page, _ -> viewModel.followDiaryList.value = page }
        mAdapter.onItemClickListener = { CommunityDetailFragment.show(this, it.idx) }
    }

    private fun refresh() {
        mAdapter.clear()
        // No request is made for a guest, so no loading emission will come. The spinner is
        // therefore stopped here directly.
        if (appCache.user == null) {
            requireView().findViewById<View>(R.id.tvNone).visibility = View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        } else {
            // AppConst.Api.PAGE is the first page requested.
            viewModel.followDiaryList.value = AppConst.Api.PAGE
        }
    }
}
