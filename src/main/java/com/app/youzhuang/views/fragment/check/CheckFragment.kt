/*
 * Daily check-in screen. loadData asks for the current status, and both the status reply and the
 * check-in reply are drawn by display, so the screen looks the same whichever one arrives. The
 * button calls dailyCheckIn and is disabled once is_checked is true.
 */
package com.app.youzhuang.views.fragment.check

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.CheckIn
import com.app.youzhuang.viewmodels.AuthorViewModel
import kotlinx.android.synthetic.main.fragment_check.*

@LayoutId(R.layout.fragment_check)
@ActionBarOptions(title = R.string.text_sign)
class CheckFragment : AppFragment<AuthorViewModel>() {

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.checkFragment)
    }

    override fun loadData() {
        super.loadData()
        viewModel.checkInGetStatus.call()
    }

    override fun observeData() {
        super.observeData()
        // Both observers force-unwrap, so they expect a non-null CheckIn every time.
        viewModel.checkInGetStatusSuccess.observe(this) { display(it!!) }
        viewModel.dailyCheckInSuccess.observe(this) { display(it!!) }
    }

    private fun display(checkIn: CheckIn) {
        // The day count and the points come from the same CheckIn, so they always match each
        // other.
        tvStatus.text = getString(R.string.text_check_in_status, checkIn.days, checkIn.point)
        btCheckIn.isEnabled = !checkIn.is_checked
        btCheckIn.setText(if (checkIn.is_checked) R.string.text_checked else R.string.text_sign)
    }

    override fun setListener() {
        super.setListener()
        btCheckIn.setOnClickListener { viewModel.dailyCheckIn.call() }
    }
}
