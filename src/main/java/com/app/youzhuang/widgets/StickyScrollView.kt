package com.app.youzhuang.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * The ranking screen's scroll view.
 */
class StickyScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs)
