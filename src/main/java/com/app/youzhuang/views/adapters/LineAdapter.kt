/*
 * A paged adapter that renders each item as one TextView line through the text function given at
 * construction; the page size defaults to AppConst.Api.NUMBER_ITEM_PAGE, and taps call
 * onItemClickListener with the bound item.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst

/** One row of text per item, made by text; pages of pageSize items. */
class LineAdapter<T>(view: RecyclerView, pageSize: Int = AppConst.Api.NUMBER_ITEM_PAGE, private val text: (T) -> CharSequence) :
    PageRecyclerAdapter<T>(view, pageSize) {

    /**
     * The listener is nullable and public, so it can be set or cleared at any time; while it is
     * null, taps are ignored.
     */
    var onItemClickListener: ((T) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerHolder<T>(parent, R.layout.item_line) {
            init {
                // The item is null-checked at tap time, so tapping a holder that has no bound item
                // does nothing.
                itemView.setOnClickListener { item?.let { onItemClickListener?.invoke(it) } }
            }

            override fun bind(item: T) {
                super.bind(item)
                (itemView as TextView).text = text(item)
            }
        }
}
