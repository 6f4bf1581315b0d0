/*
 * Shows a paged list of follows or followers for one user and lets the viewer follow or unfollow
 * each row. The first two values of the Triple argument go with a page number into followList:
 * page 1 from loadData and later pages from load-more. A tap remembers the row in mFollower and
 * sends an unfollow or follow by mem_No, and either success flips that row's exists flag in place.
 * onFragmentResumed builds the action-bar title from the list kind and the owner.
 */
package com.app.youzhuang.views.fragment.profile.follow

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.Follower
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.LineAdapter
import com.app.youzhuang.widgets.AppActionBar
import kotlinx.android.synthetic.main.fragment_list.*

@LayoutId(R.layout.fragment_list)
@ActionBarOptions
class NewFollowFragment : AppFragment<AuthorViewModel>() {

    companion object {
        /** 1 following or 0 followers, of the user with this id (0 for oneself) and sex ("女" for a woman). */
        fun show(nav: Navigable, args: Triple<Int, Int, String>) = nav.animNavigate(R.id.newFollowFragment, args.toBundle())
    }

    private val mArgs: Triple<Int, Int, String> by argument()
    private lateinit var mAdapter: LineAdapter<Follower>
    private var mFollower: Follower? = null

    override fun initView() {
        super.initView()
        // The row label depends on exists, so toggled must replace the item for the label to
        // change.
        mAdapter = LineAdapter<Follower>(rvList, 20) {
            getString(if (it.exists) R.string.text_followed_format else R.string.text_follow_format, it.mem_Nick)
        }
    }

    override fun loadData() {
        super.loadData()
        viewModel.followList.value = Triple(mArgs.first, mArgs.second, 1)
    }

    override fun observeData() {
        super.observeData()
        viewModel.followListSuccess.observe(this) { mAdapter.submit(it?.list) }
        viewModel.followSaveForIdSuccess.observe(this) { toggled() }
        viewModel.deleteFollowForIdSuccess.observe(this) { toggled() }
    }

    // Finds the remembered row by equality and replaces it with a copy whose exists is negated. A
    // copy is used because the label is computed from the item, so the new value must sit in data
    // before notifyItemChanged.
    private fun toggled() {
        val follower = mFollower ?: return
        val i = mAdapter.data.indexOf(follower)
        mAdapter.data[i] = follower.copy(exists = !follower.exists)
        mAdapter.notifyItemChanged(i)
    }

    override fun setListener() {
        super.setListener()
        mAdapter.setOnLoadMoreListener { page, _ -> viewModel.followList.value = Triple(mArgs.first, mArgs.second, page) }
        // A followed row always sends an unfollow. An unfollowed row sends a follow only when its
        // mem_No differs from the cached user's id, so tapping one's own row sends nothing.
        mAdapter.onItemClickListener = {
            mFollower = it
            if (it.exists) viewModel.deleteFollowForId.value = it.mem_No
            else if (it.mem_No != appCache.user?.id) viewModel.followSaveForId.value = it.mem_No
        }
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // Example: first 1 and second 0 gives text_my_format filled with text_follow. A nonzero
        // second with third "女" uses text_her_format instead.
        val list = getString(if (mArgs.first == 1) R.string.text_follow else R.string.text_follower)
        val owner = when {
            mArgs.second == 0 -> R.string.text_my_format
            mArgs.third == "女" -> R.string.text_her_format
            else -> R.string.text_his_format
        }
        appActivity.findViewById<AppActionBar>(R.id.mainActionBar)?.showTitle(getString(owner, list))
    }
}
