/*
 * Lists articles as rows with a cover image, a title and a comment count. Each holder built in
 * onCreateViewHolder sends taps to the listener given to setOnItemClickListener, which does
 * nothing until one is set.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Article
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_article.view.*

class NewArticleAdapter(view: RecyclerView, private val activity: Activity) : RecyclerAdapter<Article>(view) {
    // Read when the tap happens, not when the holder is built, so a listener set after rows exist
    // still gets their taps.
    private var onItemClick: (Article, Int) -> Unit = { _, _ -> }

    fun setOnItemClickListener(listener: (Article, Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerHolder<Article>(parent, R.layout.item_article) {
            init {
                itemView.setOnClickListener { onItemClick(item!!, adapterPosition) }
            }

            override fun bind(item: Article) {
                super.bind(item)
                // The cover URL is a fixed host followed directly by art_coverImgPath and then
                // art_coverImgFileName, with no separator added, so any slash between them has to
                // come from the data; default_product shows while the image loads.
                Glide.with(activity).load("https://api.sample-host.example${item.art_coverImgPath}${item.art_coverImgFileName}")
                    .placeholder(R.drawable.default_product).into(itemView.ivCover)
                itemView.tvTitle.text = item.art_title
                itemView.tvComment.text = activity.getString(R.string.text_comment_count, item.art_comment_cnt)
            }
        }
}
