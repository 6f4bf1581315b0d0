package com.app.youzhuang.views.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.app.youzhuang.R

/** The three price tiers with their totals; the choice comes back as 1 (low), 2 (middle) or 3 (high). */
class FilterPriceDialog(private val context: Context) {

    fun show(low: Int, middle: Int, high: Int, onSelect: (Int) -> Unit) {
        val tiers = arrayOf(
            context.getString(R.string.text_price_low, low),
            context.getString(R.string.text_price_middle, middle),
            context.getString(R.string.text_price_high, high)
        )
        AlertDialog.Builder(context).setTitle(R.string.text_filter_price)
            .setItems(tiers) { _, which -> onSelect(which + 1) }.show()
    }
}
