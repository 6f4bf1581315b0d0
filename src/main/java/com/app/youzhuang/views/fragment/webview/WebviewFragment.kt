/*
 * Shows a web page in a WebView from a Triple argument: a title string resource, the url and an
 * optional flag. JavaScript is enabled only when the flag is exactly true, so null or false leaves
 * it off. The title is pushed to the main action bar on each resume.
 */
package com.app.youzhuang.views.fragment.webview

import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.extensions.argument
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.webkit.WebViewClient
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.widgets.AppActionBar
import kotlinx.android.synthetic.main.fragment_webview.*

@LayoutId(R.layout.fragment_webview)
@ActionBarOptions
class WebviewFragment : AppFragment<EmptyViewModel>() {

    companion object {
        /** Title, url, and true for an activity page, which runs scripts. */
        fun show(nav: Navigable, info: Triple<Int, String, Boolean?>) = nav.animNavigate(R.id.webviewFragment, info.toBundle())
    }

    private val mInfo: Triple<Int, String, Boolean?> by argument()

    override fun initView() {
        super.initView()
        webView.settings.javaScriptEnabled = mInfo.third == true
        // With a plain WebViewClient, links load inside this WebView instead of being handed to
        // another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(mInfo.second)
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // Set on each resume because ActionBarOptions gives this screen no fixed title.
        appActivity.findViewById<AppActionBar>(R.id.mainActionBar)?.showTitle(mInfo.first)
    }
}
