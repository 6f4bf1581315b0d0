/*
 * Shows community posts as rows of author avatar, nickname, title and heart count, with two tap
 * targets. A tap on the row reports the post and its position, and a tap on the avatar reports
 * only the author's mem_No. Both listeners start as no-ops and are read at tap time, so they can
 * be set after rows are bound.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Community
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_community_home.view.*

class NewCommunityHomeAdapter(view: RecyclerView) : RecyclerAdapter<Community>(view) {
    private var onItemClick: (Community, Int) -> Unit = { _, _ -> }
    private var onAvatarClick: (Int) -> Unit = {}

    fun setOnItemClickListener(listener: (Community, Int) -> Unit) {
        onItemClick = listener
    }

    /** Gives the author's member number. */
    fun setOnAvatarClickListener(listener: (Int) -> Unit) {
        onAvatarClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerHolder<Community>(parent, R.layout.item_community_home) {
            init {
                itemView.setOnClickListener { onItemClick(item!!, adapterPosition) }
                // The avatar has its own click listener and takes its taps, so those reach
                // onAvatarClick and not the row's onItemClick.
                itemView.ivAvatar.setOnClickListener { onAvatarClick(item!!.mem_No) }
            }

            override fun bind(item: Community) {
                super.bind(item)
                // Unlike the product image URLs, this one puts a slash between mem_FilePath and
                // mem_SaveFileNm.
                Glide.with(itemView).load("https://api.community-app.example${item.mem_FilePath}/${item.mem_SaveFileNm}")
                    .placeholder(R.drawable.default_product).into(itemView.ivAvatar)
                itemView.tvName.text = item.mem_Nick
                itemView.tvTitle.text = item.title
                // A null heart_cnt is shown as "0". The heart text turns colorPrimary when
                // is_heart is true and gray otherwise.
                itemView.tvHeart.text = itemView.context.getString(R.string.text_heart_format, item.heart_cnt ?: "0")
                itemView.tvHeart.setTextColor(ContextCompat.getColor(itemView.context, if (item.is_heart) R.color.colorPrimary else R.color.gray))
            }
        }
}
