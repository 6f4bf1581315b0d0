/*
 * A paged ranking list plus two extensions shared with other product adapters:
 * ImageView.loadProduct builds the product image URL, and View.bindProduct fills an item_rank row.
 * NewRankAdapter feeds bindProduct a one-based rank taken from the row position along with its
 * showRating flag. Taps are reported as the productId and the position rather than as the Rank
 * object.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.models.AProduct
import com.app.youzhuang.models.Rank
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_rank.view.*

class NewRankAdapter(view: RecyclerView) : PageRecyclerAdapter<Rank>(view, AppConst.Api.NUMBER_ITEM_PAGE) {
    private var showRating = false
    private var onItemClick: (Int, Int) -> Unit = { _, _ -> }

    fun setShowRating(show: Boolean) {
        showRating = show
    }

    fun setOnItemClickListener(listener: (Int, Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerHolder<Rank>(parent, R.layout.item_rank) {
            init {
                itemView.setOnClickListener { onItemClick(item!!.productId, adapterPosition) }
            }

            override fun bind(item: Rank) {
                super.bind(item)
                // showRating is read at bind time, so changing it affects only rows bound
                // afterwards.
                itemView.bindProduct(item, layoutPosition + 1, showRating)
            }
        }
}

fun ImageView.loadProduct(product: AProduct) {
    // filePath and imageUrl are joined with no separator after a fixed host; default_product shows
    // until the image arrives.
    Glide.with(this).load("https://api.productsite.example${product.filePath}${product.imageUrl}")
        .placeholder(R.drawable.default_product).into(this)
}

/** Fills an item_rank row; rank 0 hides the rank number. */
fun View.bindProduct(product: AProduct, rank: Int, showRating: Boolean) {
    // For example, rank 3 shows "3", and a rank of 0 or below hides the label.
    tvRank.isVisible = rank > 0
    tvRank.text = rank.toString()
    ivProduct.loadProduct(product)
    tvBrand.text = product.brandName
    tvName.text = product.productName
    tvRating.isVisible = showRating
    // The rating text is always filled in, so only its visibility depends on showRating.
    tvRating.text = context.getString(R.string.text_rating_format, product.grade)
    tvCount.text = context.getString(R.string.text_review_favorite, product.numberReview, product.numberFavorite)
    // The review and favorite counts show in colorPrimary when is_store is true and in gray
    // otherwise.
    tvCount.setTextColor(ContextCompat.getColor(context, if (product.is_store) R.color.colorPrimary else R.color.gray))
}
