/*
 * Shows the best reviewers. Each row loads the avatar with Glide from the member's file path and
 * saved file name, using the default product drawable as a placeholder, and shows the nick and the
 * review count through a format string; rows have no click handling.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Reviewer
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_best_reviewer.view.*

class BestReviewerAdapter(view: RecyclerView) : RecyclerAdapter<Reviewer>(view) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerHolder<Reviewer>(parent, R.layout.item_best_reviewer) {
            override fun bind(item: Reviewer) {
                super.bind(item)
                Glide.with(itemView).load("https://api.community-app.example${item.mem_FilePath}/${item.mem_SaveFileNm}")
                    .placeholder(R.drawable.default_product).into(itemView.ivAvatar)
                itemView.tvName.text = item.mem_Nick
                itemView.tvCount.text = itemView.context.getString(R.string.text_reviewer_count, item.review_cnt)
            }
        }
}
