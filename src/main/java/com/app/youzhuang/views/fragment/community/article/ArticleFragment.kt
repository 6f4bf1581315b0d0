/*
 * Shows a paged list of community articles for the category passed in the arguments. Every request
 * is a pair of category and cursor written to articleList, where the category is empty when it
 * equals the "all" text and the cursor is the art_No of the last loaded article (null for the
 * first page). Pull-to-refresh clears the cursor and the adapter, load-more moves the cursor
 * forward, and each result is passed to the adapter. The position of the last tapped row is kept
 * so a later comment-count event can patch that one row in place.
 */
package com.app.youzhuang.views.fragment.community.article

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.text.TextUtils
import com.app.youzhuang.R
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.ArticleViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.ArticleAdapter
import com.app.youzhuang.views.fragment.community.CreateCommunityFragment
import com.app.youzhuang.views.fragment.search.NewSearchCategoryFragment
import kotlinx.android.synthetic.main.fragment_article.*

@LayoutId(R.layout.fragment_article)
@MainBottomBarOption(visible = true)
class ArticleFragment : AppFragment<ArticleViewModel>() {

    // Null when the fragment has no arguments; null never equals the "all" text, so it is sent on
    // as the category unchanged.
    private val mCategory by lazy {
        arguments?.getString("mCategory", "")
    }

    private var clickPostion: Int? = null

    // Paging cursor: null asks for the first page, otherwise the art_No (as text) of the last
    // article already shown.
    var last_article_idx: String? = null

    private lateinit var mAdapter: ArticleAdapter

    override fun initView() {
        super.initView()
        // Both observeData and setListener use mAdapter; reading a lateinit property before it is
        // assigned here throws.
        mAdapter = ArticleAdapter(rvArticle, appActivity)
    }

    override fun observeData() {
        super.observeData()
        appEvent.releaseReviews.observe(this) {
            if (it == 2) NewSearchCategoryFragment.show(this)
        }
        appEvent.releaseArticle.observe(this) {
            if (it == 2) {
                // Guests are sent to login instead of the create screen.
                if (appCache.user == null) LoginActivity.showClose(this) else CreateCommunityFragment.show(this)
            }
        }

        viewModel.articleListSuccess.observe(this) {
            // The empty layout shows only when a page comes back empty and no cursor was sent, so
            // an empty later page leaves the rows already shown visible.
            mAdapter.submit(it!!.list)
            (it.list.isNullOrEmpty() && TextUtils.isEmpty(last_article_idx)).show(noneLayout)
        }

        viewModel.refreshLoading.observe(this) {
            // Both are finished on every loading signal because one signal ends whichever gesture
            // started the request.
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
        }

        // The pair is article number and comment count. Only the last opened row changes, and
        // only if its art_No still matches.
        appEvent.articleCommentSuccess.observe(this) {
            if (clickPostion != null) {
            // getOrNull keeps a position that is stale after a refresh has cleared the list from
            // throwing.
            if (mAdapter.mItems.getOrNull(clickPostion!!)?.art_No == it?.first) {
                mAdapter.items()[clickPostion!!].art_comment_cnt = it!!.second
                mAdapter.notifyDataSetChanged()
            }
            }
        }
    }

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        // Loads with the current cursor; for example, a category equal to the "all" text and no
        // cursor sends "" to null.
        viewModel.articleList.value =
            (if (mCategory == getString(R.string.text_all)) "" else mCategory) to last_article_idx
    }

    override fun setListener() {
        super.setListener()
        refreshLayout.setOnRefreshListener {
            // The cursor is reset and the rows are cleared before the request, so the first page
            // replaces the old list.
            last_article_idx = null
            mAdapter.clear()
            viewModel.articleList.value =
                (if (mCategory == getString(R.string.text_all)) "" else mCategory) to last_article_idx
        }
        refreshLayout.setOnLoadMoreListener {
            // The next page starts after the art_No of the last item shown; with none shown, the
            // first page is asked for again.
            last_article_idx =
                mAdapter.data.lastOrNull()?.art_No?.toString()
            viewModel.articleList.value =
                (if (mCategory == getString(R.string.text_all)) "" else mCategory) to last_article_idx
        }
        mAdapter.setOnItemClickListener { article, position ->
            clickPostion = position
            ArticleDetailFragment.show(this, article.art_No)
        }
    }
}
