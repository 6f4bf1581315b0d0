/*
 * Shows one community post with its images, topic tags, linked products and a paged comment
 * thread, and lets a signed-in user like, collect, share, follow the author, and write, heart or
 * delete comments. Each action sets an input LiveData on ConcernViewModel, and the matching
 * *Success observer registered in observeData patches the adapters, counters and labels in place.
 * The fields mPosition, mPositionChild and mCommentID carry which comment row an action targets,
 * from the click handler that sets them to the observer that uses the result, so each handler must
 * set them before it fires its request. The adapters built in initView are used by loadData,
 * observeData and setListener, so initView has to run first.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import android.content.Intent
import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.initStatusBar
import android.support.core.extensions.observe
import android.support.core.extensions.showKeyboard
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.getHeight
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Community
import com.app.youzhuang.viewmodels.ConcernViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.AddProductAdapter
import com.app.youzhuang.views.adapters.CCommentAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.dialogs.TouchImageDialog
import com.app.youzhuang.views.fragment.community.SearchTopicFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.views.pager.PhotoPager
import com.app.youzhuang.widgets.KeyboardEditText
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_community_detail.view.*

@LayoutId(R.layout.fragment_community_detail)
@ActionBarOptions(visible = false)
@MainBottomBarOption(visible = false)
class CommunityDetailFragment : AppFragment<ConcernViewModel>() {

    companion object {
        /**
         * Navigates here with the post id packed into the argument bundle; mId reads it back.
         */
        fun show(nav: Navigable, id: Int) {
            nav.animNavigate(R.id.communityDetailFragment, id.toBundle())
        }
    }

    // Post id from the arguments, used as the key for the detail, comment, like, collection, share
    // and delete requests.
    val mId: Int by argument()

    private lateinit var productAdapter: AddProductAdapter
    private lateinit var commentAdapter: CCommentAdapter
    // Server total of top-level comments, mirrored in tvTotalComment and tvReviewNumber.
    private var totalComment = 0
    // Whether the current user follows the author; set by the follow check and flipped by each
    // follow save or delete result.
    private var isFollow = false
    val deleteDialog by lazy { DeleteDialog(context!!) }
    var mCommunity: Community? = null
    // Index of the top-level comment row targeted by the last heart, reply, load-more or removal.
    var mPosition = 0
    // Index of the reply inside that row's comments list; -1 means the top-level comment itself.
    var mPositionChild = -1
    // comment_idx of the top-level comment being replied to; -1 means a new comment goes on the
    // post itself.
    var mCommentID = -1
    // Next page of top-level comments to request; it starts at 1, grows after each loaded page and
    // goes back to 1 after a new top-level comment.
    private var page = 1
    // Request code that ties the share chooser to onActivityResult.
    private var SHARE_CODE = 999

    override fun initView() {
        super.initView()
        initStatusBar(this, requireView().fake_statusbar_view)
        commentAdapter = CCommentAdapter(requireView().rvComment)
        productAdapter = AddProductAdapter(requireView().rvProduct)
        productAdapter.detail = true
    }

    override fun loadData() {
        super.loadData()
        // Starts from an empty product list so the product detail results, which are appended one
        // by one, build it from scratch.
        productAdapter.submit(arrayListOf())
        viewModel.communityDetail.value = mId
        // Requests page 1 of comments, passed as page paired with post id.
        viewModel.commentList.value = 1 to mId
    }

    override fun observeData() {
        super.observeData()
        observe(viewModel.communityDetailSuccess, this) {
            if (it == null)
                return@observe
            // Each linked product id fires its own productDetail request, and each result is
            // appended as it is delivered.
            if (!it.product_idxs.isNullOrEmpty()) {
                it.product_idxs?.forEach {
                    viewModel.productDetail.value = it
                }
            }
            display(it)
        }
        observe(viewModel.followCheckSuccess, this) {
            // Sets both the button look and isFollow through showButtonFollow.
            showButtonFollow(it!!.exists)
        }
        observe(viewModel.followSaveSuccess, this) {
            // A save success means the state changed, so the flag is flipped instead of being
            // reread from the server.
            isFollow = !isFollow
            showButtonFollow(isFollow)
        }
        observe(viewModel.deleteFollowSuccess, this) {
            isFollow = !isFollow
            showButtonFollow(isFollow)
        }
        observe(viewModel.communityDetailShareSuccess, this, CommunityDetailFragmentShareObserver)
        observe(viewModel.commentListSuccess, this) {
            // Page 1 replaces the list and later pages append. With 20 rows loaded of a total of
            // 45, the load-more row stays available; at 45 of 45 it does not.
            if (page == 1) {
                commentAdapter.clear()
            }
            commentAdapter.submit(it!!.data!!, appCache.user?.username ?: "none")
            totalComment = it.total
            requireView().tvTotalComment.text =
                getString(R.string.text_total_comment_format).format(totalComment)
            // The page only moves on after a successful load, so layoutMore always asks for the
            // next unseen page.
            page++
            show(commentAdapter.itemCount < it.total, requireView().layoutMore)
            requireView().tvReviewNumber.text = totalComment.toString()
        }
        observe(viewModel.commentRemoveSuccess, this) {
            // A top-level removal drops the row and lowers the visible totals. A reply removal
            // takes it out of its parent's comments list and lowers that comment's reply count.
            if (mPositionChild == -1) {
                commentAdapter.removeItem(mPosition)
                totalComment--
                requireView().tvTotalComment.text =
                    getString(R.string.text_total_comment_format).format(totalComment)
                requireView().tvReviewNumber.text = totalComment.toString()
                // Tells other screens the post's comment count changed; false marks a removal, and
                // the true at the save path marks an addition.
                appEvent.communityCommentSuccess.value = mId to false
            } else {
                // The reply count drops by one; a null count becomes -1.
                commentAdapter.items()[mPosition].comment_cnt =
                    (commentAdapter.items()[mPosition].comment_cnt ?: 0) - 1
                commentAdapter.items()[mPosition].comments!!.removeAt(mPositionChild)
                // Reset so the next heart or removal defaults to a top-level row.
                mPositionChild = -1
            }
            // Leaves reply mode: no reply target, no parent id, and the plain hint again.
            viewModel.commentForm.to_idx = 0
            mCommentID = -1
            requireView().etComment.setHint(R.string.text_reply)
            commentAdapter.notifyDataSetChanged()
        }
        observe(viewModel.commentHeartSaveSuccess, this) {
            if (mPositionChild == -1) {
                // save_type true means the heart was added. For example heart_cnt 4 becomes 5 with
                // is_heart 1, and false turns 4 into 3 with is_heart 0.
                val count = commentAdapter.items()[mPosition].heart_cnt
                if (it!!.save_type) {
                    commentAdapter.items()[mPosition].is_heart = 1
                    commentAdapter.items()[mPosition].heart_cnt = count + 1
                }
                else {
                    commentAdapter.items()[mPosition].is_heart = 0
                    commentAdapter.items()[mPosition].heart_cnt = count - 1
                }
            } else {
                val count = commentAdapter.items()[mPosition].comments!![mPositionChild].heart_cnt
                if (it!!.save_type) {
                    commentAdapter.items()[mPosition].comments!![mPositionChild].is_heart = 1
                    commentAdapter.items()[mPosition].comments!![mPositionChild].heart_cnt = count + 1
                }
                else {
                    commentAdapter.items()[mPosition].comments!![mPositionChild].is_heart = 0
                    commentAdapter.items()[mPosition].comments!![mPositionChild].heart_cnt = count - 1
                }
                // Only the reply branch resets the child index; the top-level branch already has
                // -1.
                mPositionChild = -1
            }
            commentAdapter.notifyDataSetChanged()
        }
        observe(viewModel.commentSubListSuccess, this) {
            // Replies are filled into row mPosition, which the load-more or reply handler set; on
            // the row's page 1 the old replies are dropped, not appended to.
            val oldComments = commentAdapter.items()[mPosition].comments ?: arrayListOf()
            if (commentAdapter.items()[mPosition].page == 1)
                oldComments.clear()
            it?.let {
                oldComments.addAll(it.data ?: arrayListOf())
                // The row's reply count is replaced by the server total, not adjusted locally.
                commentAdapter.items()[mPosition].comment_cnt = it.total
                commentAdapter.items()[mPosition].comments = oldComments
                commentAdapter.notifyDataSetChanged()
                mCommentID = -1
            }
        }
        observe(viewModel.commentSaveSuccess, this) {
            // A saved reply reloads page 1 of its parent's replies. A saved top-level comment
            // resets paging and reloads page 1 of the post's comments.
            if (mCommentID != -1) {
                viewModel.commentSubList.value = 1 to mCommentID
            } else {
                this.page = 1
                viewModel.commentList.value = 1 to mId
                appEvent.communityCommentSuccess.value = mId to true
            }
            viewModel.commentForm.to_idx = 0
            // The request above already carries the parent id, so clearing it here does not affect
            // the reload.
            mCommentID = -1
            requireView().etComment.setHint(R.string.text_reply)
            commentAdapter.notifyDataSetChanged()
            requireView().etComment.setText("")
        }
        observe(viewModel.communityHeartSaveSuccess, this) {
            // Counts are kept as strings: the value is parsed (null counts as 0), adjusted by one
            // and stored back, so "12" becomes "13" on save.
            val like = mCommunity!!.heart_cnt?.toInt() ?: 0
            if (it!!.save_type) {
                mCommunity!!.is_heart = true
                mCommunity!!.heart_cnt = (like + 1).toString()
            }
            else {
                mCommunity!!.is_heart = false
                mCommunity!!.heart_cnt = (like - 1).toString()
            }
            requireView().btLike.setSelector(mCommunity!!.is_heart)
            requireView().tvLikeNumber.text = mCommunity!!.heart_cnt.toString()
            // Publishes the updated post so other screens holding it can refresh their like state.
            appEvent.communityDetailLike.value = mCommunity
            appEvent.recommendedDetailLike.value = mCommunity
        }
        observe(viewModel.communityCollectionSaveSuccess, this) {
            val add = mCommunity!!.collection_cnt?.toInt() ?: 0
            if (it!!.save_type) {
                mCommunity!!.is_store = true
                mCommunity!!.collection_cnt = (add + 1).toString()
            }
            else {
                mCommunity!!.is_store = false
                mCommunity!!.collection_cnt = (add - 1).toString()
            }
            requireView().btAdd.setSelector(mCommunity!!.is_store)
            requireView().tvAddNumber.text = mCommunity!!.collection_cnt.toString()
            appEvent.communityDetailCollection.value = mCommunity
            // A removal from the collection is also broadcast so the collection notes list can
            // drop this post.
            if (!it.save_type)
                appEvent.collectionNotesRemove.value = mCommunity
        }
        observe(viewModel.communityRemoveSuccess, this) {
            // Stops the loading indicator, broadcasts the deleted id so lists can remove it, then
            // leaves the screen.
            viewModel.loading.postValue(false)
            toast(R.string.text_delete_success)
            appEvent.deleteCommunity.value = mId
            navigateUp()
        }
        observe(viewModel.productDetailSuccess, this) {
          // Appends to the list emptied in loadData.
          productAdapter.items().data.add(it!!)
            productAdapter.notifyDataSetChanged()
        }

        // Report and block results follow the same pattern: stop loading, show a toast, leave the
        // screen.
        observe(viewModel.blockCommunitySuccess, this) {
            viewModel.loading.postValue(false)
            toast("举报成功")
            navigateUp()
        }

        observe(viewModel.blockUserSuccess, this) {
            viewModel.loading.postValue(false)
            toast("屏蔽成功")
            navigateUp()
        }
    }

    override fun setListener() {
        super.setListener()
        requireView().btBack.setOnClickListener {
            navigateUp()
        }
        requireView().btComment.setOnClickListener {
            // Jumps the scroll view to the comment header.
            requireView().scrollView.scrollTo(0, requireView().tvTotalCommentLine.top)
        }
        // Closing the keyboard with back, or losing focus below, closes the input bar and leaves
        // reply mode.
        requireView().etComment.setListener(object : KeyboardEditText.Listener {
            override fun onImeBack(editText: KeyboardEditText) {
                requireView().layoutComment.hide()
                requireView().layoutFunction.show()
                mCommentID = -1
                requireView().etComment.setHint(R.string.text_reply)
            }
        })
        requireView().etComment.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                requireView().layoutComment.hide()
                requireView().layoutFunction.show()
                mCommentID = -1
                requireView().etComment.setHint(R.string.text_reply)
            }
        }
        // Product taps open the product screen with the value the adapter passes.
        productAdapter.setOnItemClickListener {
            ProductFragment.show(this, it)
        }
        commentAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this, it)
        }
        commentAdapter.setOnMoreClickListener(CommunityDetailFragmentCommentClickAction(this))
        // Remembers the row so commentSubListSuccess knows where to put the replies, then requests
        // that row's current page of replies.
        commentAdapter.setOnLoadMoreClickListener { pos, item ->
            mPosition = pos
            viewModel.commentSubList.value = item.page to item.comment_idx
        }
        // Replying needs a signed-in user. mCommentID keeps the top-level id so its replies can be
        // reloaded after the save. parent_idx is the tapped reply's id when posChild is not -1,
        // otherwise the top-level id, and to_idx is the replied author's from_idx.
        commentAdapter.setOnReplyClickListener { pos, item, posChild ->
            if (appCache.user != null) {
                mPosition = pos
                mCommentID = commentAdapter.items()[pos].comment_idx
                viewModel.commentForm.to_idx = item.from_idx
                viewModel.commentForm.parent_idx = if (posChild != -1)
                    commentAdapter.items()[pos]?.comments?.get(posChild)?.comment_idx ?: 0
                else mCommentID
                requireView().layoutFunction.hide()
                requireView().layoutComment.show()
                requireView().etComment.setText("")
                requireView().etComment.setHint(
                    getString(R.string.text_reply_format).format(
                        item.mem_Nick
                    )
                )
                requireView().etComment.requestFocus()
                requireView().etComment.showKeyboard(true)
            } else
                LoginActivity.showClose(this)
        }
        // posChild is -1 for a heart on a top-level comment and the reply index otherwise;
        // commentHeartSaveSuccess reads both indexes back.
        commentAdapter.setOnHeartClickListener { pos, id, posChild ->
            mPosition = pos
            mPositionChild = posChild
            viewModel.commentHeartSave.value = id
        }
        requireView().btLike.setOnClickListener {
            if (appCache.user != null) {
                viewModel.communityHeartSave.value = mId
            } else {
                // Without a user the button is forced back to unselected before the login screen
                // opens.
                requireView().btLike.setSelector(false)
                LoginActivity.showClose(this)
            }

        }
        requireView().btAdd.setOnClickListener {
            if (appCache.user != null) {
                viewModel.communityCollectionSave.value = mId
            } else {
                requireView().btAdd.setSelector(false)
                LoginActivity.showClose(this)
            }
        }
        requireView().layoutMore.setOnClickListener {
            // Loads the next page of top-level comments, using the counter advanced by each
            // successful load.
            viewModel.commentList.value = page to mId
        }
        requireView().tvComment.setOnClickListener {
            if (appCache.user != null) {
                requireView().layoutFunction.hide()
                requireView().layoutComment.show()
                requireView().etComment.requestFocus()
                requireView().etComment.showKeyboard(true)
            } else
                LoginActivity.showClose(this)
        }
        // The more menu and the comment more-click action are handled by helper classes that get
        // this fragment.
        requireView().btReviewMore.setOnClickListener(
            CommunityDetailFragmentMoreClickListener(this)
        )
        // The keyboard action on the comment field is handled by a helper class that gets this
        // fragment.
        requireView().etComment.setOnEditorActionListener(CommunityDetailFragmentEditorActionListener(this))
        requireView().ivAvatar.setOnClickListener {
            mCommunity?.let { UserInfoFragment.show(this, it.mem_No) }
        }
        requireView().tvName.setOnClickListener {
            mCommunity?.let { UserInfoFragment.show(this, it.mem_No) }
        }
    }

    // Fills the screen from a loaded post and keeps it in mCommunity for the like and collection
    // observers. Image URLs are the base address plus file_path, then each file name.
    private fun display(item: Community) {
        mCommunity = item
        val listImage = item.files ?: arrayListOf()
        val imageUrls = ArrayList<String>()
        val showImageUrl = "https://api.community-app.example${item.file_path}/"
        for (image in listImage) {
            imageUrls.add(showImageUrl + image)
        }

        // The pager height is set from the post's image sizes before the pages are loaded.
        requireView().vpImage.layoutParams.height = getHeight(item.imagesizes, appActivity)
        val photoPager = PhotoPager(requireView().vpImage).apply {
            setItems(imageUrls)
        }
        requireView().indicator.setViewPager(requireView().vpImage)
        photoPager.setOnItemClickListener {
            TouchImageDialog(context!!, it).show()
        }
        // The share chooser is started for a result, so that returning from it reports the share
        // in onActivityResult.
        requireView().btShare.setOnClickListener {
            // A post without files shares its text and the site alone.
            val content = (imageUrls.firstOrNull() ?: "") + " \n " + item.content + " \n " + "https://api.community-app.example"
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, content)
            startActivityForResult(Intent.createChooser(sharingIntent, "Share with"), SHARE_CODE)
        }

        val avatar = "https://api.community-app.example${item.mem_FilePath}/${item.mem_SaveFileNm}"
        requireView().ivAvatar.setAvatarUser(avatar)

        requireView().tvName.text = item.mem_Nick
        requireView().tvDate.text = item.created_at
        requireView().tvCaption.text = item.content
        requireView().tvDatePost.text = item.created_at
        // A null count shows as 0.
        requireView().tvAddNumber.text = (item.collection_cnt ?: 0).toString()
        requireView().tvLikeNumber.text = (item.heart_cnt ?: 0).toString()
        requireView().tvTitle.text = item.title
        requireView().tvReviewNumber.text = (item.comment_cnt ?: 0).toString()

        requireView().btLike.setSelector(item.is_heart)
        requireView().btAdd.setSelector(item.is_store)
        try {
            // If topics is not an ArrayList of strings, the cast gives null and no tags are added;
            // any exception while inflating the tags is caught and printed.
            for (text in item.topics as? ArrayList<String> ?: arrayListOf()) {
                val v = LayoutInflater.from(context).inflate(
                    R.layout.item_topic_keyword,
                    null
                )
                v.tvName.text = text
                // Each tag view wraps its text.
                val p = ViewGroup.LayoutParams.WRAP_CONTENT
                // Tapping a tag searches by its text; false is passed as the first value of the
                // pair.
                v.tvName.setOnClickListener {
                    SearchTopicFragment.show(this, false to (it as TextView).text.toString())
                }
                requireView().layoutTag.addView(
                    v,
                    ViewGroup.LayoutParams(
                        p,
                        p
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        requireView().tvTotalComment.text =
            getString(R.string.text_total_comment_format).format(item.comment_cnt)
        // The author is matched to the signed-in user by comparing the post's nickname with the
        // cached username; your own post gets no follow button.
        if(item.mem_Nick == appCache.user?.username)
        {
            requireView().btFollow.hide()
        }else{
            // The follow state is checked each time a non-null user is published, so signing in
            // later refreshes the button.
            observe(appCache.userLive, this) {
                if (it != null)
                    viewModel.followCheck.value = item.mem_No
            }
            // Each tap sends delete or save depending on isFollow, and the result observers flip
            // it.
            requireView().btFollow.setOnClickListener {
                if (appCache.user != null) {
                    if (isFollow) {
                        viewModel.deleteFollow.value = item.mem_No
                    } else {
                        viewModel.followSave.value = item.mem_No
                    }
                } else {
                    LoginActivity.showClose(this)
                }
            }
        }

    }

    // Stores the state as well as drawing it, so the next follow tap sends the right request.
    private fun showButtonFollow(isFollow: Boolean) {
        this.isFollow = isFollow
        if (isFollow) {
            requireView().btFollow.setBackgroundResource(R.drawable.button_stroke_bittersweet_radius_4)
            requireView().btFollow.setTextColor(ContextCompat.getColor(context!!, R.color.bittersweet))
            requireView().btFollow.text = getString(R.string.text_hang_up)
        } else {
            requireView().btFollow.setBackgroundResource(R.drawable.button_bittersweet_radius_4)
            requireView().btFollow.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            requireView().btFollow.text = getString(R.string.text_follow)
        }
    }

    // Back returns true when it is used here. With a reply target it only clears the target and
    // keeps the input bar open. With the bar visible it closes the bar. Otherwise normal back
    // handling runs.
    override fun onBackPressed(): Boolean {
        return when {
            mCommentID != -1 -> {
                mCommentID = -1
                requireView().etComment.setHint(R.string.text_reply)
                true
            }
            requireView().layoutComment.visibility == View.VISIBLE -> {
                requireView().layoutComment.hide()
                requireView().layoutFunction.show()
                mCommentID = -1
                requireView().etComment.setHint(R.string.text_reply)
                true
            }
            else -> super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A return from the share chooser reports the share whatever resultCode is.
        when (requestCode) {
            SHARE_CODE -> {
               viewModel.communityDetailShare.value = mId
            }
        }
    }
}
