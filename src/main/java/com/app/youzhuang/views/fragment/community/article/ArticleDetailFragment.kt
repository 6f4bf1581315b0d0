/*
 * Shows one article's detail screen: the article body in a web view with its counters, its
 * comments page by page with nested replies, and actions to like, store up, comment, reply, like
 * comments, delete one's own comments or report. User actions write request values into view-model
 * inputs, and results come back through the observers set in observeData, which patch the local
 * article and comment items and refresh the views. The fields mPosition, mPositionChild and
 * mCommentID carry which comment an action targets from the click to its result observer, so they
 * must be set before the request is fired. Changes are also published through appEvent so other
 * screens can update their counts.
 */
package com.app.youzhuang.views.fragment.community.article

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.observe
import android.support.core.extensions.showKeyboard
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Article
import com.app.youzhuang.viewmodels.ArticleViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.ACommentAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.fragment.community.ReportCommentFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.KeyboardEditText
import com.just.agentweb.AgentWebView

@LayoutId(R.layout.fragment_article_detail)
@ActionBarOptions(
    title = R.string.text_article_detail,
    visible = true,
    visibleHome = false
)
@MainBottomBarOption(
    visible = false
)
class ArticleDetailFragment : AppFragment<ArticleViewModel>() {

    companion object {
        /**
         * Packs the article id into the arguments bundle, which the mId argument delegate reads
         * back on this screen.
         */
        fun show(nav: Navigable, id: Int) = nav.animNavigate(
            R.id.articleDetailFragment,
            id.toBundle()
        )
    }

    /**
     * Lazy, so context!! is evaluated only on first use, after the fragment is attached; the one
     * dialog serves both the delete and the report prompts.
     */
    private val deleteDialog: DeleteDialog by lazy { DeleteDialog(context!!) }

    private val mId: Int by argument()
    /**
     * Null until articleDetailSuccess delivers; the like and store-up observers dereference it
     * with !!, so those results must arrive after the detail.
     */
    private var mArticle: Article? = null
    private lateinit var mCommentAdapter: ACommentAdapter
    /**
     * Server total from the latest main-list page; lowered locally by one on each top-level
     * delete.
     */
    private var totalComment: Int = 0

    /**
     * Index of the top-level adapter item an action targets; the click handlers set it before
     * firing a request, and the result observers read it.
     */
    var mPosition: Int = 0
    // -1 when the selected comment is a top-level one
    var mPositionChild: Int = -1

    /**
     * -1 means the next saved comment is top-level; otherwise it holds the parent comment_idx and
     * is sent as the second element of the save Triple.
     */
    private var mCommentID: Int = -1

    override fun initView() {
        super.initView()
        // The adapter needs the inflated view, and setListener registers callbacks on this
        // lateinit field, so initView must run first.
        mCommentAdapter = ACommentAdapter(requireView().findViewById(R.id.rvComment))
    }

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        // Setting these inputs triggers the detail request and the first comment page; a cursor of
        // 0 asks for the first page.
        viewModel.articleDetail.value = mId
        viewModel.articleCommentMainList.value = mId to 0
    }

    override fun observeData() {
        super.observeData()

        viewModel.articleDetailSuccess.observe(this) {
            // Both the response and its info are asserted non-null, so a missing value throws
            // here.
            displayArticle(it!!.info!!)
        }

        viewModel.articleSetThumbsUpSuccess.observe(this) {
            // The count is patched locally instead of reloaded: a null count counts as 0, and
            // save_type true adds one while false removes one; for example, 5 liked gives 6 with
            // is_thumbs_up 1, and 5 unliked gives 4.
            var value = mArticle!!.art_thumbs_up_cnt ?: 0
            if (it!!.save_type) {
                mArticle!!.is_thumbs_up = 1
                mArticle!!.art_thumbs_up_cnt = value + 1
            } else {
                mArticle!!.is_thumbs_up = 0
                mArticle!!.art_thumbs_up_cnt = value - 1
            }
            requireView().findViewById<CustomToggleView>(R.id.btLike).setSelector(it.save_type)
            requireView().findViewById<TextView>(R.id.tvLikeNumber).text =
                mArticle!!.art_thumbs_up_cnt.toString()
            // Publishes the patched article so other screens can show the same like state.
            appEvent.articleDetailLike.value = mArticle
        }
        viewModel.articleSetStoreUpSuccess.observe(this) {
            // Same local patching as for likes, applied to the store-up count and flag.
            var value = mArticle!!.art_store_up_cnt ?: 0
            if (it!!.save_type) {
                mArticle!!.is_store_up = 1
                mArticle!!.art_store_up_cnt = value + 1
            } else {
                mArticle!!.is_store_up = 0
                mArticle!!.art_store_up_cnt = value - 1
            }
            requireView().findViewById<CustomToggleView>(R.id.btAdd).setSelector(it.save_type)
            requireView().findViewById<TextView>(R.id.tvAddNumber).text =
                mArticle!!.art_store_up_cnt.toString()
            appEvent.articleDetailCollection.value = mArticle
            // Only a removal also forwards the raw response to collectionArticleRemove.
            if(!it.save_type) appEvent.collectionArticleRemove.value = it
        }
        viewModel.articleCommentMainListSuccess.observe(this) {
            // A last_comment_idx of 0 marks the first page, so the adapter is emptied before the
            // items are submitted; later pages are appended.
            if (it!!.last_comment_idx == 0) {
                mCommentAdapter.clear()
            }
            // Passes the signed-in username along with the items, or "none" when no user is
            // cached.
            mCommentAdapter.submit(
                it.list!!,
                appCache.user?.username ?: "none"
            )
            totalComment = it.total
            appEvent.articleCommentSuccess.value = mId to totalComment
            requireView().findViewById<TextView>(R.id.tvTotalComment).text =
                String.format(getString(R.string.text_total_comment_format), totalComment)
            (mCommentAdapter.itemCount < it.total)
                .show(requireView().findViewById<LinearLayout>(R.id.layoutMore))
            requireView().findViewById<TextView>(R.id.tvReviewNumber).text =
                totalComment.toString()
        }
        viewModel.articleCommentSubListSuccess.observe(this) {
            // Replies of the comment at mPosition, which the load-more click set; when it has none
            // yet, a new empty list is started.
            var mListData = mCommentAdapter.items()[mPosition].comments ?: ArrayList()
            // A first page replaces whatever replies were loaded; later pages are appended below.
            if (it!!.last_comment_idx == 0) {
                mListData.clear()
            }

            mListData.addAll(it.list!!)

            // The reply count is taken from the server total instead of the number of replies
            // loaded.
            mCommentAdapter.items()[mPosition].subcomment_count = it.total
            mCommentAdapter.items()[mPosition].comments = mListData
            mCommentAdapter.notifyDataSetChanged()
        }
        viewModel.articleSaveCommentSuccess.observe(this) {
            // After a reply, only the replies list is reloaded; after a top-level comment, the
            // first page of the main list is reloaded, which tells other screens the new count.
            if (mCommentID != -1) {
                viewModel.articleCommentSubList.value = Triple(mId, 0, mCommentID)
            } else {
                viewModel.articleCommentMainList.value = mId to 0
            }

            // Returns the input to top-level mode, so the next send is not taken as a reply.
            mCommentID = -1
            requireView().findViewById<KeyboardEditText>(R.id.etComment).setHint(R.string.text_reply)
            mCommentAdapter.notifyDataSetChanged()
            requireView().findViewById<KeyboardEditText>(R.id.etComment).setText("")
        }
        viewModel.articleLikeCommentSuccess.observe(this) {
            // mPositionChild of -1 targets the top-level item at mPosition; otherwise the reply at
            // that index inside its comments, with the same plus-one or minus-one patching as the
            // article counters.
            if (mPositionChild == -1) {
                val value = mCommentAdapter.items()[mPosition].thumbs_up_cnt
                if (it!!.save_type) {
                    mCommentAdapter.items()[mPosition].is_thumbs_up = 1
                    mCommentAdapter.items()[mPosition].thumbs_up_cnt = value + 1
                } else {
                    mCommentAdapter.items()[mPosition].is_thumbs_up = 0
                    mCommentAdapter.items()[mPosition].thumbs_up_cnt = value - 1
                }
            } else {
                val value = mCommentAdapter.items()[mPosition].comments!![mPositionChild].thumbs_up_cnt
                if (it!!.save_type) {
                    mCommentAdapter.items()[mPosition].comments!![mPositionChild].is_thumbs_up = 1
                    mCommentAdapter.items()[mPosition].comments!![mPositionChild].thumbs_up_cnt = value + 1
                } else {
                    mCommentAdapter.items()[mPosition].comments!![mPositionChild].is_thumbs_up = 0
                    mCommentAdapter.items()[mPosition].comments!![mPositionChild].thumbs_up_cnt = value - 1
                }
                // Only the reply branch resets it, since the top-level branch runs when it is
                // already -1.
                mPositionChild = -1
            }
            mCommentAdapter.notifyDataSetChanged()
        }
        viewModel.articleRemoveCommentSuccess.observe(this) {
            // A top-level delete removes the row and lowers the local total, shown in both
            // counters and published; a reply delete lowers subcomment_count, counting null as 0,
            // and removes the reply without changing the article total.
            if (mPositionChild == -1) {
                mCommentAdapter.removeItem(mPosition)
                totalComment -= 1

                requireView().findViewById<TextView>(R.id.tvTotalComment).text =
                    String.format(getString(R.string.text_total_comment_format), totalComment)
                requireView().findViewById<TextView>(R.id.tvReviewNumber).text =
                    totalComment.toString()

                appEvent.articleCommentSuccess.value = mId to totalComment
            } else {
                mCommentAdapter.items()[mPosition].subcomment_count = (mCommentAdapter.items()[mPosition].subcomment_count ?: 0) - 1
                mCommentAdapter.items()[mPosition].comments!!.removeAt(mPositionChild)
                mPositionChild = -1
            }

            mCommentAdapter.notifyDataSetChanged()
        }
    }

    override fun setListener() {
        super.setListener()

        // Signed out, the toggle is forced back to unselected and the login screen opens instead
        // of a request being sent.
        requireView().findViewById<CustomToggleView>(R.id.btLike).setOnClickListener {
            if (appCache.user != null) {
                viewModel.articleSetThumbsUp.value = mId
            } else {
                requireView().findViewById<CustomToggleView>(R.id.btLike).setSelector(false)
                LoginActivity.showClose(this)
            }
        }
        requireView().findViewById<ImageButton>(R.id.btComment).setOnClickListener {
            // Scrolls so the top of the comment header line sits at the top of the scroll view.
            requireView().findViewById<NestedScrollView>(R.id.scrollView).scrollTo(
                0,
                requireView().findViewById<View>(R.id.tvTotalCommentLine).top
            )
        }
        requireView().findViewById<KeyboardEditText>(R.id.etComment).setListener(object :
            KeyboardEditText.Listener {
            // IME back closes the input bar, shows the action bar again and drops reply mode.
            override fun onImeBack(editText: KeyboardEditText) {
                requireView().findViewById<RelativeLayout>(R.id.layoutComment).hide()
                requireView().findViewById<LinearLayout>(R.id.layoutFunction).show()
                mCommentID = -1
                requireView().findViewById<KeyboardEditText>(R.id.etComment).setHint(R.string.text_reply)
            }

        })
        // Losing focus resets the input in the same way as IME back.
        requireView().findViewById<KeyboardEditText>(R.id.etComment).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                requireView().findViewById<RelativeLayout>(R.id.layoutComment).hide()
                requireView().findViewById<LinearLayout>(R.id.layoutFunction).show()
                mCommentID = -1
                requireView().findViewById<KeyboardEditText>(R.id.etComment).setHint(R.string.text_reply)
            }
        }
        requireView().findViewById<CustomToggleView>(R.id.btAdd).setOnClickListener {
            if (appCache.user != null) {
                viewModel.articleSetStoreUp.value = mId
            } else {
                requireView().findViewById<CustomToggleView>(R.id.btAdd).setSelector(false)
                LoginActivity.showClose(this)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.layoutMore).setOnClickListener {
            // The cursor for the next page is the comment_idx of the last top-level item loaded.
            viewModel.articleCommentMainList.value =
                mId to mCommentAdapter.items()[mCommentAdapter.itemCount - 1].comment_idx
        }
        mCommentAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this, it)
        }
        mCommentAdapter.setOnLoadMoreClickListener { position, item ->
            mPosition = position
            // The cursor is the comment_idx of the last reply loaded, or 0 to fetch the first page
            // when none are loaded; the third element names the parent comment.
            val mList = item.comments ?: ArrayList()
            var comment_idx = 0
            if (mList.size > 0) {
                comment_idx = mList[mList.size - 1].comment_idx
            }
            viewModel.articleCommentSubList.value =
                Triple(mId, comment_idx, item.comment_idx)
        }
        mCommentAdapter.setOnReplyClickListener { position, item, positionChild ->
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                mPosition = position
                // The parent id always comes from the top-level item at position, so a reply to a
                // nested reply still attaches to the top-level comment, while the hint names the
                // author of the clicked item.
                mCommentID = mCommentAdapter.items()[position].comment_idx
                requireView().findViewById<LinearLayout>(R.id.layoutFunction).hide()
                requireView().findViewById<RelativeLayout>(R.id.layoutComment).show()
                requireView().findViewById<KeyboardEditText>(R.id.etComment).setText("")
                requireView().findViewById<KeyboardEditText>(R.id.etComment).setHint(
                    String.format(
                        getString(R.string.text_reply_format),
                        item.mem_Nick
                    )
                )
                requireView().findViewById<KeyboardEditText>(R.id.etComment).requestFocus()
                requireView().findViewById<KeyboardEditText>(R.id.etComment).showKeyboard(true)
            }
        }
        mCommentAdapter.setOnHeartClickListener { position, id, positionChild ->
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                mPosition = position
                // The result observer uses these two indexes to find which counter to patch.
                mPositionChild = positionChild
                viewModel.articleLikeComment.value =
                    mId to id
            }
        }
        mCommentAdapter.setOnMoreClickListener { position, item, positionChild ->
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                // A comment counts as one's own when the cached username equals its mem_Nick;
                // one's own comments get a delete prompt, and others get a report prompt.
                if (appCache.user?.username == item.mem_Nick) {
                    deleteDialog.show(R.string.text_delete_a_comment, R.string.text_delete) {
                        // The target indexes are set only once deletion is confirmed, so a
                        // cancelled prompt leaves them unchanged.
                        mPosition = position
                        mPositionChild = positionChild
                        viewModel.articleRemoveComment.value = mId to item.comment_idx
                    }
                } else {
                    deleteDialog.show(R.string.text_report_a_comment, R.string.text_report) {
                        ReportCommentFragment.show(this, "articleComment" to item)
                    }
                }
            }
        }
        requireView().findViewById<KeyboardEditText>(R.id.etComment).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Sends the article id, mCommentID (-1 for top-level) and the typed text; the
                // input is cleared only when the save result arrives.
                viewModel.articleSaveComment.value =
                    Triple(mId, mCommentID, requireView().findViewById<KeyboardEditText>(R.id.etComment).text.toString())
                // This calls the listener again with DONE; the listener returns false for it, so
                // the default editor handling runs.
                requireView().findViewById<KeyboardEditText>(R.id.etComment)
                    .onEditorAction(EditorInfo.IME_ACTION_DONE)
                true
            } else {
                false
            }
        }
        // Opens the input bar without changing mCommentID, so it stays in whatever mode it was
        // left.
        requireView().findViewById<TextView>(R.id.tvComment).setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                requireView().findViewById<LinearLayout>(R.id.layoutFunction).hide()
                requireView().findViewById<RelativeLayout>(R.id.layoutComment).show()
                requireView().findViewById<KeyboardEditText>(R.id.etComment).requestFocus()
                requireView().findViewById<KeyboardEditText>(R.id.etComment).showKeyboard(true)
            }
        }

        requireView().findViewById<ImageButton>(R.id.btReviewMore).setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                // Reporting is offered only after the article has loaded, since the report screen
                // receives mArticle.
                if (mArticle != null) deleteDialog.show(
                    R.string.text_report_a_article,
                    R.string.text_report
                ) {
                    ReportCommentFragment.show(this, "article" to mArticle!!)
                }
            }
        }
    }

    /**
     * Stores the article before filling the views, because the like and store-up observers read
     * mArticle; the comment counters use art_comment_cnt here, and the main-list observer later
     * replaces them with its own total.
     */
    private fun displayArticle(article: Article) {
        mArticle = article
        requireView().findViewById<AgentWebView>(R.id.webView)
            .loadUrl("https://api.sample-host.example/article/"+article.art_No)
        requireView().findViewById<TextView>(R.id.tvReleaseDate).text = article.art_updateDt
        requireView().findViewById<TextView>(R.id.tvTotalComment).text =
            String.format(getString(R.string.text_total_comment_format), article.art_comment_cnt)
        requireView().findViewById<TextView>(R.id.tvLikeNumber).text =
            (article.art_thumbs_up_cnt ?: 0).toString()
        requireView().findViewById<TextView>(R.id.tvAddNumber).text =
            (article.art_store_up_cnt ?: 0).toString()
        requireView().findViewById<CustomToggleView>(R.id.btAdd).setSelector(article.is_store_up == 1)
        requireView().findViewById<CustomToggleView>(R.id.btLike).setSelector(article.is_thumbs_up == 1)
        requireView().findViewById<TextView>(R.id.tvReviewNumber).text =
            article.art_comment_cnt.toString()
    }

    /**
     * Back is consumed in stages: the first press leaves reply mode, the next hides an open input
     * bar, and only then is the default handling used.
     */
    override fun onBackPressed(): Boolean {
        return if (mCommentID != -1) {
            mCommentID = -1
            requireView().findViewById<KeyboardEditText>(R.id.etComment).setHint(R.string.text_reply)
            true
        } else {
            if (requireView().findViewById<RelativeLayout>(R.id.layoutComment).visibility == View.VISIBLE) {
                requireView().findViewById<RelativeLayout>(R.id.layoutComment).hide()
                requireView().findViewById<LinearLayout>(R.id.layoutFunction).show()
                true
            } else {
                super.onBackPressed()
            }
        }
    }

}
