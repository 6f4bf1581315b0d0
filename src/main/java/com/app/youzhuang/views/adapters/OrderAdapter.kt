/*
 * Lists integers as order labels in item_text rows, each formatted through text_order_format. A
 * tap passes back the integer itself, not its position.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R

class OrderAdapter(view: RecyclerView) : RecyclerAdapter<Int>(view) {

    private var onItemClickListener: ((Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerHolder<Int>(parent, R.layout.item_text) {
            init {
                // A tap does nothing before the holder is bound or while no listener is set.
                itemView.setOnClickListener { item?.let { onItemClickListener?.invoke(it) } }
            }

            override fun bind(item: Int) {
                super.bind(item)
                (itemView as TextView).text = itemView.context.getString(R.string.text_order_format, item)
            }
        }
}
