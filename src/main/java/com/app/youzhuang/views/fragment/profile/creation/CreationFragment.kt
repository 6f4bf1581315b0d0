/*
 * Shows the user's own creations in four tabs: tab 0 embeds a NewCommunityFragment for the current
 * user id, and tabs 1 to 3 share one ReviewAdapter in rvList. mTab holds the selected tab and
 * routes both page loads and deletes to the matching view-model request. Selecting a tab clears
 * the adapter and loads page 1, and load-more continues through load. A delete tap remembers the
 * row in mRemoved, and any of the three removal successes removes it and shows a toast.
 */
package com.app.youzhuang.views.fragment.profile.creation

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Review
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.adapters.ReviewAdapter
import com.app.youzhuang.views.fragment.community.NewCommunityFragment
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_tabs.*

/** Tab 0: the user's notes; 1: product reviews; 2: comments on notes; 3: comments on articles. */
@LayoutId(R.layout.fragment_tabs)
@ActionBarOptions(title = R.string.text_my_creation)
class CreationFragment : AppFragment<ProductViewModel>() {

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.creationFragment)
    }

    private lateinit var mAdapter: ReviewAdapter
    // The selected tab position, 0 until a tab is selected. load and delete do nothing for 0,
    // because tab 0 is served by the embedded fragment.
    private var mTab = 0
    private var mRemoved: Review? = null

    override fun initView() {
        super.initView()
        resources.getStringArray(R.array.creation_tabs).forEach { tabLayout.addTab(tabLayout.newTab().setText(it)) }
        // A user id of 0 is passed when no user is cached.
        childFragmentManager.beginTransaction()
            .replace(R.id.flContainer, NewCommunityFragment.newInstance(appCache.user?.id ?: 0)).commit()
        mAdapter = ReviewAdapter(rvList)
        // Copied once here, so a change of the cached user later is not seen by the adapter.
        mAdapter.userId = appCache.user?.id
    }

    // Maps the current tab to its request. For example, mTab 2 with page 3 writes 3 to
    // getMyNotesReview, and tab 0 is ignored.
    private fun load(page: Int) {
        when (mTab) {
            1 -> viewModel.getMyProductReview.value = page
            2 -> viewModel.getMyNotesReview.value = page
            3 -> viewModel.getMyArticleReview.value = page
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.getMyProductReviewSuccess.observe(this) { mAdapter.submit(it?.reviews) }
        viewModel.getMyNotesReviewSuccess.observe(this) { mAdapter.submit(it?.comment) }
        viewModel.getMyArticleReviewSuccess.observe(this) { mAdapter.submit(it?.comment) }
        viewModel.productRemoveReviewSuccess.observe(this) { removed() }
        viewModel.notesRemoveReviewSuccess.observe(this) { removed() }
        viewModel.articleRemoveCommentSuccess.observe(this) { removed() }
    }

    private fun removed() {
        // All three removal successes share the one row remembered by the delete listener. If no
        // row was remembered, the method returns without a toast.
        mAdapter.data.remove(mRemoved ?: return)
        mAdapter.notifyDataSetChanged()
        toast(R.string.text_delete_success)
    }

    override fun setListener() {
        super.setListener()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                mTab = tab.position
                show(mTab == 0, flContainer)
                show(mTab != 0, rvList)
                // Cleared before loading, so rows from the previous tab don't mix with the new
                // tab's page 1.
                mAdapter.clear()
                load(1)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        mAdapter.setOnLoadMoreListener { page, _ -> load(page) }
        mAdapter.setOnDeleteClickListener {
            mRemoved = it
            // Article comments need the article id as well as the comment idx, so tab 3 sends a
            // Pair.
            when (mTab) {
                1 -> viewModel.productRemoveReview.value = it.idx
                2 -> viewModel.notesRemoveReview.value = it.idx
                3 -> viewModel.articleRemoveComment.value = Pair(it.article_idx, it.idx)
            }
        }
    }
}
