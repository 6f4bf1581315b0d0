/*
 * Shows one line of text formatted from the app name and the build's version name; there is no
 * view model work.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.functional.Navigable
import com.app.youzhuang.BuildConfig
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import kotlinx.android.synthetic.main.fragment_about.*

@LayoutId(R.layout.fragment_about)
@ActionBarOptions(title = R.string.text_about)
class AboutFragment : AppFragment<EmptyViewModel>() {

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.aboutFragment)
    }

    override fun initView() {
        super.initView()
        tvAbout.text = getString(R.string.text_about_format, getString(R.string.app_name), BuildConfig.VERSION_NAME)
    }
}
