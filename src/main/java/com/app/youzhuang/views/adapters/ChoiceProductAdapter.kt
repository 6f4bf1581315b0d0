/*
 * Lists products for choosing, drawn in the rank row layout through bindProduct; a tap reports
 * both the product id and the holder's adapter position.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Product

class ChoiceProductAdapter(view: RecyclerView) : RecyclerAdapter<Product>(view) {
    private var onItemClick: (Int, Int) -> Unit = { _, _ -> }

    fun setOnItemClickListener(listener: (Int, Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerHolder<Product>(parent, R.layout.item_rank) {
            init {
                // adapterPosition is read at tap time, so it reflects any moves since binding; it
                // can be RecyclerView.NO_POSITION (-1) while a layout update is pending.
                itemView.setOnClickListener { onItemClick(item!!.productId, adapterPosition) }
            }

            override fun bind(item: Product) {
                super.bind(item)
                itemView.bindProduct(item, 0, true)
            }
        }
}
