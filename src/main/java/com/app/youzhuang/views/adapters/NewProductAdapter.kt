/*
 * Pages through product search results, passing AppConst.Api.NUMBER_ITEM_PAGE to
 * PageRecyclerAdapter. Each result is drawn as an image, name and brand row, with an optional
 * position number. The show-position flag and the tap listener are plain fields read during bind
 * and on tap, so changing them affects only rows bound or tapped afterwards.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.models.Product
import kotlinx.android.synthetic.main.item_search_product.view.*

class NewProductAdapter(recyclerView: RecyclerView) : PageRecyclerAdapter<Product>(recyclerView, AppConst.Api.NUMBER_ITEM_PAGE) {

    private var mShowPosition = false
    private var mOnItemClickListener: ((Product, Int) -> Unit)? = null

    fun setShowPosition(show: Boolean) {
        mShowPosition = show
    }

    fun setOnItemClickListener(listener: (Product, Int) -> Unit) {
        mOnItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerHolder<Product>(parent, R.layout.item_search_product) {

        init {
            // A tap does nothing until the holder has an item, or while no listener is set.
            itemView.setOnClickListener { item?.let { mOnItemClickListener?.invoke(it, adapterPosition) } }
        }

        override fun bind(item: Product) {
            super.bind(item)
            with(itemView) {
                tvPosition.visibility = if (mShowPosition) View.VISIBLE else View.GONE
                // The number is one-based, so adapter position 0 shows "1". It is filled in even
                // while the label is hidden, so turning display on needs only a rebind.
                tvPosition.text = "${adapterPosition + 1}"
                ivProductImage.setImageUrlHolder("https://api.productsite.example${item.filePath}${item.imageUrl}", R.drawable.default_product)
                tvProductName.text = item.productName
                tvBrandName.text = item.brandName
            }
        }
    }
}
