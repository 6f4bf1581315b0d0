/*
 * Shows one user's community posts in a grid, with pull-to-refresh and paging by cursor. Each
 * request posts a (cursor, user id) pair to the view model. A null cursor asks for the first page,
 * and the success observer then replaces the list; otherwise it appends the new page. The scroll
 * listener asks for the next page from the last loaded idx, gated by isLoadMore and isLoading.
 * Heart taps and detail-screen likes update the matching adapter row in place.
 */
package com.app.youzhuang.views.fragment.community

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.util.Log
import android.widget.AbsListView
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Community
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.CommunityAdapter
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import kotlinx.android.synthetic.main.fragment_user_community.view.*

@LayoutId(R.layout.fragment_user_community)
@ActionBarOptions(visible = false)
@MainBottomBarOption(visible = false)
class NewCommunityFragment : AppFragment<CommunityViewModel>() {

    private val mUserID: Int by argument()

    // Paging cursor: the idx of the last loaded post. Null means the next response starts a fresh
    // list.
    private var mLastCommunityIdx: Int? = null

    lateinit var communityAdapter: CommunityAdapter
    private var isFirst = false
    private var mLastInScreen: Int = 0
    // Overwritten by each heart tap and read only when the save result arrives.
    private var position = 0
    // Stays null until an item is opened, so detail-like events are ignored before then.
    private var clickPostion : Int? = null

    private var mPage = 1
    private var list: MutableList<Community>? = null

    private var isLoading = false
    private var isLoadMore = false

    companion object {
        fun newInstance(mUserID: Int) = NewCommunityFragment().apply {
            // The bundle carries only the user id, which mUserID reads back.
            arguments = mUserID.toBundle()
        }
    }

    override fun initView() {
        super.initView()
        communityAdapter = CommunityAdapter(activity!!)
        view!!.gvBlog.adapter = communityAdapter

        view!!.refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(context!!, R.color.colorPrimary)
        )

        list = ArrayList()
    }

    override fun loadData() {
        super.loadData()
        isLoading = true
        // A null cursor requests the first page.
        viewModel.communityUserList.value = Pair(null, mUserID)
    }

    override fun observeData() {
        super.observeData()
        viewModel.communityUserListSuccess.observe(this) {
            // A null cursor marks this response as a first page or a refresh, so the old rows are
            // cleared before the new ones are added.
            if (mLastCommunityIdx == null) {
                list?.clear()
                communityAdapter.clear()
            }
            list?.addAll(it!!.community!!)
            communityAdapter.addAll(it!!.community!!)
            communityAdapter.notifyDataSetChanged()

            // The cursor advances only on non-empty pages, so an empty reply keeps the previous
            // idx.
            if (!it.community.isNullOrEmpty()) mLastCommunityIdx = it.community?.last()?.idx

            // Only a full page allows another request. A page shorter than NUMBER_ITEM_PAGE stops
            // further paging.
            isLoadMore = it.community!!.size >= AppConst.Api.NUMBER_ITEM_PAGE
            val empty = list?.size == 0
            empty.show(view!!.noneLayout)
        }

        viewModel.refreshLoading.observe(this) {
            isLoading = it!!
            view!!.refreshLayout.isRefreshing = it
        }
        viewModel.communityHeartSaveSuccess.observe(this) {
            // heart_cnt is held as a string, and a null count is treated as 0.
            val likeCount = communityAdapter.getItem(position)?.heart_cnt.let { cnt ->
                if (cnt != null) {
                    cnt.toInt()
                } else {
                    0
                }
            }
            // save_type true means liked, so the count rises by one; otherwise it falls by one.
            // For example, "5" becomes "6" or "4".
            if (it!!.save_type){
                communityAdapter.getItem(position)?.is_heart = true
                communityAdapter.getItem(position)?.heart_cnt = (likeCount + 1).toString()
            }
            else{
                communityAdapter.getItem(position)?.is_heart =false
                communityAdapter.getItem(position)?.heart_cnt = (likeCount - 1).toString()
            }
            communityAdapter.notifyDataSetChanged()
        }

        appEvent.communityDetailLike.observe(this){
            if (clickPostion != null) {
                // Applies only if the row at the clicked position still holds the same post idx.
                if (communityAdapter.getItem(clickPostion!!)?.idx == it?.idx) {
                    communityAdapter.getItem(clickPostion!!)?.is_heart = it!!.is_heart
                    communityAdapter.getItem(clickPostion!!)?.heart_cnt = it!!.heart_cnt
                    communityAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun setListener() {
        super.setListener()

        val onScrollListener = object : AbsListView.OnScrollListener {
            override fun onScroll(absListView: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // get the position of last visible item

                val lastInScreen: Int = visibleItemCount + firstVisibleItem

                // load the next page when the last item appears on screen
                if (lastInScreen > 0 && lastInScreen == totalItemCount && isLoadMore && !isLoading) {
                    viewModel.communityUserList.value = Pair(mLastCommunityIdx, mUserID)
                }
                // Refresh is enabled only when the grid is at its very top, so a downward swipe
                // mid-list scrolls instead of refreshing.
                view!!.refreshLayout.isEnabled = firstVisibleItem == 0 && (absListView?.getChildAt(0)?.top ?: 0) >= 0

                // Records the visible extent only once, on the first scroll callback that has
                // items.
                if (!isFirst && lastInScreen > 0) {
                    isFirst = true
                    mLastInScreen = lastInScreen
                }
                Log.d("yenyen", "lastInScreen " + absListView?.getChildAt(0)?.top)
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                // Do nothing
            }
        }

        view!!.gvBlog.setOnScrollListener(onScrollListener)
        view!!.refreshLayout.setOnRefreshListener {
            // Clearing the cursor makes the success observer replace the list instead of
            // appending.
            mLastCommunityIdx = null
            viewModel.communityUserList.value = Pair(mLastCommunityIdx, mUserID)
        }

        communityAdapter.setOnHeartClickListener { pos, id ->
            position = pos
            viewModel.communityHeartSave.value = id
        }

        communityAdapter.setOnItemClickListener { idx, pos ->
            clickPostion = pos
            CommunityDetailFragment.show(this, idx)
        }
    }
}
