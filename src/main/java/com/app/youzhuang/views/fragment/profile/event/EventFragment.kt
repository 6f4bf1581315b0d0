/*
 * Lists the user's events from getActivityList, one row per event showing its title. Tapping an
 * event opens its url in WebviewFragment with the live-event title and scripts enabled by the true
 * third value. Events without a url do nothing when tapped.
 */
package com.app.youzhuang.views.fragment.profile.event

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.Event
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.LineAdapter
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import kotlinx.android.synthetic.main.fragment_list.*

@LayoutId(R.layout.fragment_list)
@ActionBarOptions(title = R.string.text_my_event)
class EventFragment : AppFragment<AuthorViewModel>() {

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.eventFragment)
    }

    private lateinit var mAdapter: LineAdapter<Event>

    override fun initView() {
        super.initView()
        mAdapter = LineAdapter<Event>(rvList) { it.title }
    }

    override fun loadData() {
        super.loadData()
        // Requested once per load. There is no load-more listener, so the single reply is the
        // whole list.
        viewModel.getActivityList.call()
    }

    override fun observeData() {
        super.observeData()
        viewModel.getActivityListSuccess.observe(this) { mAdapter.submitList(it?.list) }
    }

    override fun setListener() {
        super.setListener()
        // The title resource, the url and true are bundled into one Triple, the argument shape
        // WebviewFragment reads.
        mAdapter.onItemClickListener = { event ->
            event.url?.let { WebviewFragment.show(this, Triple(R.string.text_live_event, it, true)) }
        }
    }
}
