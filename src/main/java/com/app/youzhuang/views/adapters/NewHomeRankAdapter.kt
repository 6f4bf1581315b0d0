/*
 * Shows an unpaged list of ranked products and fills each item_rank row through the shared
 * View.bindProduct, with the rating hidden.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Rank

class NewHomeRankAdapter(view: RecyclerView) : RecyclerAdapter<Rank>(view) {
    private var onItemClick: (Rank, Int) -> Unit = { _, _ -> }

    fun setOnItemClickListener(listener: (Rank, Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerHolder<Rank>(parent, R.layout.item_rank) {
            init {
                itemView.setOnClickListener { onItemClick(item!!, adapterPosition) }
            }

            override fun bind(item: Rank) {
                super.bind(item)
                // layoutPosition + 1 makes the first row rank 1, and because the value is at least
                // 1, bindProduct never hides the rank here.
                itemView.bindProduct(item, layoutPosition + 1, false)
            }
        }
}
