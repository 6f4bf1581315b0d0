/*
 * Shows products as small cards with an image, a name and a price. A tap reports only the
 * productId. The class is open so that other lists with the same card can subclass it.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Product
import kotlinx.android.synthetic.main.item_product_small.view.*

open class ProductForYouAdapter(view: RecyclerView) : RecyclerAdapter<Product>(view) {
    private var onItemClick: (Int) -> Unit = {}

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerHolder<Product>(parent, R.layout.item_product_small) {
            init {
                itemView.setOnClickListener { onItemClick(item!!.productId) }
            }

            override fun bind(item: Product) {
                super.bind(item)
                itemView.ivProduct.loadProduct(item)
                itemView.tvName.text = item.productName
                // The price goes through text_price_format, so its currency and layout come from
                // that string resource.
                itemView.tvPrice.text = itemView.context.getString(R.string.text_price_format, item.price)
            }
        }
}
