/*
 * Lists the user's orders through an OrderAdapter bound to the rvOrder view. initView builds the
 * adapter. setListener wires the create button, which fills the adapter with a generated list and
 * hides the empty-state layout, and registers an item click handler that does nothing.
 */
package com.app.youzhuang.views.fragment.profile.order

import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.functional.Navigable
import android.widget.Button
import android.widget.LinearLayout
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.views.adapters.OrderAdapter

@LayoutId(R.layout.fragment_order)
@ActionBarOptions(back = true, title = R.string.text_my_order, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class OrderFragment : AppFragment<EmptyViewModel>() {

    /**
     * Assigned in initView; since it is lateinit, reading it before then throws.
     */
    private lateinit var mAdapter: OrderAdapter

    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.orderFragment)
        }
    }

    override fun initView() {
        super.initView()
        mAdapter = OrderAdapter(requireView().findViewById(R.id.rvOrder))
    }

    override fun setListener() {
        super.setListener()

        requireView().findViewById<Button>(R.id.btCreate).setOnClickListener {
            // The loop runs while i <= 10, so the list holds 0 through 10, which is eleven items.
            val list = ArrayList<Int>()
            var i = 0
            while (i <= 10) {
                list.add(i)
                i++
            }

            mAdapter.submit(list)
            // Hidden once the adapter has content, so the empty placeholder is not shown alongside
            // the rows.
            requireView().findViewById<LinearLayout>(R.id.noneLayout).hide()
        }

        mAdapter.setOnItemClickListener { }
    }
}
