/*
 * Lists the users the current user has blocked and lets them unblock one by tapping its row.
 * loadData triggers getBlockUser, and the reply fills a LineAdapter whose row text is the unblock
 * format with the user's nickname. A tap stores the row in mRemoved and posts its mem_No to
 * removeBlockUser. The success event then removes that stored row and shows a toast, so mRemoved
 * is the only link between a tap and its reply.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.Follower
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.LineAdapter
import kotlinx.android.synthetic.main.fragment_list.*

/** The blocked users; tapping one releases them. */
@LayoutId(R.layout.fragment_list)
@ActionBarOptions(title = R.string.text_privacy_setting)
class PrivacySettingFragment : AppFragment<AuthorViewModel>() {

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.privacySettingFragment)
    }

    private lateinit var mAdapter: LineAdapter<Follower>
    // The row whose unblock request is pending, overwritten by each tap. It is null until the
    // first tap.
    private var mRemoved: Follower? = null

    override fun initView() {
        super.initView()
        mAdapter = LineAdapter<Follower>(rvList) { getString(R.string.text_unblock_format, it.mem_Nick) }
    }

    override fun loadData() {
        super.loadData()
        viewModel.getBlockUser.call()
    }

    override fun observeData() {
        super.observeData()
        viewModel.getBlockUserSuccess.observe(this) { mAdapter.submitList(it?.list) }
        viewModel.removeBlockUserSuccess.observe(this) {
            // The stored Follower is removed by equality. If nothing was tapped, the observer
            // returns before the list refresh and the toast.
            mAdapter.data.remove(mRemoved ?: return@observe)
            mAdapter.notifyDataSetChanged()
            toast(R.string.text_unblocked)
        }
    }

    override fun setListener() {
        super.setListener()
        mAdapter.onItemClickListener = {
            mRemoved = it
            viewModel.removeBlockUser.value = it.mem_No
        }
    }
}
