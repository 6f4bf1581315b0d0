/*
 * Shows notifications as plain text rows, page by page. Load requests page 1, each success appends
 * its list to the LineAdapter, and load-more requests the adapter's next page.
 */
package com.app.youzhuang.views.fragment.notification

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.NotificationModel
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.LineAdapter
import kotlinx.android.synthetic.main.fragment_list.*

@LayoutId(R.layout.fragment_list)
@ActionBarOptions(title = R.string.text_notification)
class NotificationSwitchFragment : AppFragment<AuthorViewModel>() {

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.notificationSwitchFragment)
    }

    private lateinit var mAdapter: LineAdapter<NotificationModel>

    override fun initView() {
        super.initView()
        // Each row joins title, content and created_at with newlines, giving three text lines per
        // notification.
        mAdapter = LineAdapter<NotificationModel>(rvList) { "${it.title}\n${it.content}\n${it.created_at}" }
    }

    override fun loadData() {
        super.loadData()
        viewModel.getNotiList.value = 1
    }

    override fun observeData() {
        super.observeData()
        viewModel.getNotiListSuccess.observe(this) { mAdapter.submit(it?.list) }
    }

    override fun setListener() {
        super.setListener()
        // Later pages use the same trigger as the first load.
        mAdapter.setOnLoadMoreListener { page, _ -> viewModel.getNotiList.value = page }
    }
}
