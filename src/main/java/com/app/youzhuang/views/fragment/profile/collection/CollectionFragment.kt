/*
 * Shows the user's collection under two tabs: tab 0 holds a NotesCollectionFragment child in
 * flContainer, and tab 1 holds a paged list of stored articles in rvList. Article pages are
 * requested by writing a page number to myStoreArticle, starting at 1 from loadData and continuing
 * from the adapter's load-more callback, and each reply goes to submit. Removal events from
 * appEvent drop the matching articles by art_No, and a tap opens the article detail. Switching
 * tabs only toggles which of the two views is visible.
 */
package com.app.youzhuang.views.fragment.profile.collection

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Article
import com.app.youzhuang.viewmodels.ArticleViewModel
import com.app.youzhuang.views.adapters.LineAdapter
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_tabs.*

/** Tab 0: the collected notes; tab 1: the stored articles. */
@LayoutId(R.layout.fragment_tabs)
@ActionBarOptions(title = R.string.text_my_collection)
class CollectionFragment : AppFragment<ArticleViewModel>() {

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.collectionFragment)
    }

    private lateinit var mAdapter: LineAdapter<Article>

    override fun initView() {
        super.initView()
        tabLayout.addTab(tabLayout.newTab().setText(R.string.text_notes))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.text_article))
        // The notes child is attached once here. Tab switches toggle visibility instead of
        // replacing fragments, so the child is not rebuilt on each switch.
        childFragmentManager.beginTransaction().replace(R.id.flContainer, NotesCollectionFragment.newInstance(0)).commit()
        mAdapter = LineAdapter<Article>(rvList) { it.art_title.orEmpty() }
    }

    override fun loadData() {
        super.loadData()
        viewModel.myStoreArticle.value = 1
    }

    override fun observeData() {
        super.observeData()
        viewModel.myStoreArticleSuccess.observe(this) { mAdapter.submit(it?.list) }
        // Every article whose art_No equals the event's art_No is removed. The adapter is then
        // told the whole data set changed, because several rows may have gone.
        appEvent.collectionArticleRemove.observe(this) { article ->
            mAdapter.data.removeAll { it.art_No == article?.art_No }
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun setListener() {
        super.setListener()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Only the position decides visibility: 0 shows the container and 1 shows the list.
            // Nothing is reloaded here.
            override fun onTabSelected(tab: TabLayout.Tab) {
                show(tab.position == 0, flContainer)
                show(tab.position == 1, rvList)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The page number from the adapter is written straight to myStoreArticle, whose reply
        // reaches submit through the observer above.
        mAdapter.setOnLoadMoreListener { page, _ -> viewModel.myStoreArticle.value = page }
        mAdapter.onItemClickListener = { ArticleDetailFragment.show(this, it.art_No) }
    }
}
