/*
 * Offers sort orders and returns the chosen title together with its sort key.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.app.youzhuang.R

class SortDialog(private val context: Context) {

    /**
     * Matched by index with R.array.sort_titles; entry 0 is null, so the first title passes no
     * sort key.
     */
    private val mSorts = arrayOf(null, "pro_searchNo", "pro_ReviewCnt", "pro_RegDt", "pro_Price")

    fun show(onSelected: (title: CharSequence, sort: String?) -> Unit) {
        val titles = context.resources.getStringArray(R.array.sort_titles)
        AlertDialog.Builder(context)
            .setItems(titles) { _, which -> onSelected(titles[which], mSorts[which]) }
            .show()
    }
}
