/*
 * Shows a paged list of store products as cards with image, names, counts and rating, and lets the
 * caller drop a card by position. A tap passes the product id and the holder's adapter position,
 * which the caller can hand straight to removeItem.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.models.SProduct
import kotlinx.android.synthetic.main.item_product_weekly.view.*

class StoreProductAdapter(view: RecyclerView) : PageRecyclerAdapter<SProduct>(view, AppConst.Api.NUMBER_ITEM_PAGE) {

    var isShowIconRating = true
    var isShowRating = false
    var onItemClickListener: ((Int, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    // Removes from the adapter's backing data first, then notifies just that position so the list
    // animates the removal; pos must be a valid index or removeAt throws.
    fun removeItem(pos: Int) {
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<SProduct>(viewGroup, R.layout.item_product_weekly) {

        init {
            itemView.setOnClickListener { item?.let { onItemClickListener?.invoke(it.id, adapterPosition) } }
        }

        override fun bind(item: SProduct) {
            super.bind(item)
            with(itemView) {
                ivAvatar.setImageUrlHolder("https://api.cosmetics-shop.example" + item.img_path + item.img_file, R.drawable.default_product)
                tvProductName.text = item.name
                tvBrandName.text = item.brand
                tvReviewNumber.text = formatNumber(item.review_cnt)
                tvFavoriteNumber.text = formatNumber(item.heart_cnt)
                ctFavorite.setSelector(true)
                // Visibility is set on every bind because holders are recycled; here the rating
                // block is always shown and the rating count and crown are always hidden.
                ratingLayout.visibility = View.VISIBLE
                ratingBar.rating = item.grade.toFloat()
                tvRating.text = item.grade.toString()
                tvNumberRating.hide()
                ivCrown.hide()
            }
        }
    }
}
