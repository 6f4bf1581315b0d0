/*
 * Holds a review's fields and its paging values as mutable properties; limit defaults to
 * AppConst.Api.NUMBER_ITEM_PAGE, offset to 0 and orderby_like to -1.
 */
package com.app.youzhuang.models.form

import android.support.core.helpers.Submitter
import com.app.youzhuang.extensions.AppConst
import java.io.Serializable

class ReviewForm(
        var product_id: Int = 0,
        var grade: Float = 0f,
        var content: String = "",
        var keyword_id: ArrayList<String> = ArrayList<String>(),
        var files: List<String> = ArrayList<String>(),
        var limit: Int = AppConst.Api.NUMBER_ITEM_PAGE,
        var offset: Int = 0,
        var orderby_like: Int = -1
) : Submitter<ReviewForm>(), Serializable
