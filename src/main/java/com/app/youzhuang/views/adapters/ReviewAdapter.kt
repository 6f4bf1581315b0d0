/*
 * Pages through product reviews, drawing the nickname, grade, content, a like counter and a delete
 * control. The like and delete listeners and userId are read inside bind, so they must be set
 * before rows are bound, or the rows rebound, for the controls' visibility to follow them. Both
 * taps pass the whole Review to the caller.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.models.Review
import kotlinx.android.synthetic.main.item_review.view.*

// Like and delete show only once their listener is set; delete only on the user's own reviews.
class ReviewAdapter(view: RecyclerView) : PageRecyclerAdapter<Review>(view, AppConst.Api.NUMBER_ITEM_PAGE) {

    // Compared with each review's mem_id; while it is null, it matches no review that has a
    // non-null mem_id.
    var userId: Int? = null
    private var mOnLikeClickListener: ((Review) -> Unit)? = null
    private var mOnDeleteClickListener: ((Review) -> Unit)? = null

    fun setOnLikeClickListener(listener: (Review) -> Unit) {
        mOnLikeClickListener = listener
    }

    fun setOnDeleteClickListener(listener: (Review) -> Unit) {
        mOnDeleteClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerHolder<Review>(parent, R.layout.item_review) {

        init {
            itemView.tvLike.setOnClickListener { item?.let { mOnLikeClickListener?.invoke(it) } }
            itemView.tvDelete.setOnClickListener { item?.let { mOnDeleteClickListener?.invoke(it) } }
        }

        override fun bind(item: Review) {
            super.bind(item)
            with(itemView) {
                tvNick.text = item.mem_nick
                tvGrade.text = context.getString(R.string.text_grade_format, item.grade)
                tvContent.text = item.content
                tvLike.visibility = if (mOnLikeClickListener == null) View.GONE else View.VISIBLE
                // is_like chooses between the liked and the plain format, and both are given
                // like_cnt.
                tvLike.text = context.getString(if (item.is_like) R.string.text_liked_format else R.string.text_like_format, item.like_cnt)
                tvDelete.visibility = if (mOnDeleteClickListener != null && item.mem_id == userId) View.VISIBLE else View.GONE
            }
        }
    }
}
