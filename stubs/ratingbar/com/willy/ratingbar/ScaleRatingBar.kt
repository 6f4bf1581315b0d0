// Stand-in for the willy rating bar's com.willy.ratingbar.ScaleRatingBar (served by no registry here): the plain BaseRatingBar.
package com.willy.ratingbar

import android.content.Context
import android.util.AttributeSet

class ScaleRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseRatingBar(context, attrs, defStyleAttr)
