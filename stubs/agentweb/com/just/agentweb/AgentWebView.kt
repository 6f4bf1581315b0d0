// Stand-in for AgentWeb's com.just.agentweb.AgentWebView (served by no registry here): a plain WebView.
package com.just.agentweb

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class AgentWebView : WebView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
