/*
 * Shows each product's name as a chip, treating the root of item_product_cate as a TextView, and
 * reports taps as the productId converted to a String.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Product

/** The category strip of the recently viewed section; a tap gives the entry's key (its productId). */
class ProductCateAdapter(view: RecyclerView) : RecyclerAdapter<Product>(view) {
    private var onItemClick: (String) -> Unit = {}

    fun setOnItemClickListener(listener: (String) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerHolder<Product>(parent, R.layout.item_product_cate) {
            init {
                // The id becomes a decimal string, so productId 42 is passed as "42".
                itemView.setOnClickListener { onItemClick(item!!.productId.toString()) }
            }

            override fun bind(item: Product) {
                super.bind(item)
                (itemView as TextView).text = item.productName
            }
        }
}
