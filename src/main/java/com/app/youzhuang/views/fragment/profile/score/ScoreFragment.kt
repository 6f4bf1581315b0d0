/*
 * Shows the current point total and a log of point changes from mypagePoint. Saved and used
 * entries are tagged "+" and "-", merged, sorted by created_at descending and formatted into
 * strings. The strings go to a LineAdapter that displays each one as is.
 */
package com.app.youzhuang.views.fragment.profile.score

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.LineAdapter
import kotlinx.android.synthetic.main.fragment_score.*

@LayoutId(R.layout.fragment_score)
@ActionBarOptions(title = R.string.text_my_point)
class ScoreFragment : AppFragment<AuthorViewModel>() {

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.scoreFragment)
    }

    private lateinit var mAdapter: LineAdapter<String>

    override fun initView() {
        super.initView()
        // Rows are already formatted strings, so the label function returns them unchanged.
        mAdapter = LineAdapter<String>(rvList) { it }
    }

    override fun loadData() {
        super.loadData()
        viewModel.mypagePoint.call()
    }

    override fun observeData() {
        super.observeData()
        viewModel.mypagePointSuccess.observe(this) {
            // The reply is assumed non-null here; the total is formatted with now_point.
            tvPoint.text = getString(R.string.text_point_now, it!!.now_point)
            // Points earned and spent, newest first.
            val log = it.save_point.orEmpty().map { d -> d to "+" } + it.use_point.orEmpty().map { d -> d to "-" }
            // Both lists are merged before sorting, so gains and spends interleave by created_at
            // instead of grouping by sign. A missing list counts as empty.
            mAdapter.submitList(log.sortedByDescending { (d, _) -> d.created_at }
                .map { (d, sign) -> getString(R.string.text_point_log_format, d.created_at, d.title, sign, d.point) })
        }
    }
}
