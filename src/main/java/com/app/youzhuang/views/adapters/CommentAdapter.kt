/*
 * A base adapter that turns each item into a Row through the subclass's row function, then draws
 * the comment with its replies inflated into the reply container of the same layout. bind clears
 * that container first, because a recycled holder would otherwise keep the previous comment's
 * replies. Heart, reply and more taps pass the holder's position and a child index, -1 for the top
 * comment or the reply's index otherwise. The more label reads delete or report by comparing the
 * row's nick with the name passed to submit.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import kotlinx.android.synthetic.main.item_comment.view.*

/**
 * Comments with their first replies under them. Listeners get the comment's position, the tapped
 * comment and the reply's index in its comments (-1 for the comment itself).
 */
abstract class CommentAdapter<T>(view: RecyclerView) : RecyclerAdapter<T>(view) {
    // The common shape that subclasses map their models to. replies holds the replies already
    // loaded, and count is the total that is compared with replies.size to decide whether load
    // more appears.
    class Row<T>(
        val id: Int, val memNo: Int, val nick: String, val avatar: String, val content: String, val date: String,
        val liked: Boolean, val likes: Int, val replies: List<T>?, val count: Int
    )

    // Compared with each row's nick. Only the two-argument submit sets it, and later plain submit
    // calls keep the last value.
    private var mUsername = ""
    private var onAvatarClick: (Int) -> Unit = {}
    private var onMoreClick: (Int, T, Int) -> Unit = { _, _, _ -> }
    private var onLoadMoreClick: (Int, T) -> Unit = { _, _ -> }
    private var onReplyClick: (Int, T, Int) -> Unit = { _, _, _ -> }
    private var onHeartClick: (Int, Int, Int) -> Unit = { _, _, _ -> }

    abstract fun row(item: T): Row<T>

    /** Appends; comments by username offer delete instead of report. */
    fun submit(list: List<T>, username: String) {
        mUsername = username
        submit(list)
    }

    // Every row is rebound after the removal; position must lie within mItems, or removeAt throws
    // IndexOutOfBoundsException.
    fun removeItem(position: Int) {
        mItems.removeAt(position)
        notifyDataSetChanged()
    }

    fun setOnAvatarClickListener(listener: (Int) -> Unit) {
        onAvatarClick = listener
    }

    fun setOnMoreClickListener(listener: (Int, T, Int) -> Unit) {
        onMoreClick = listener
    }

    fun setOnLoadMoreClickListener(listener: (Int, T) -> Unit) {
        onLoadMoreClick = listener
    }

    fun setOnReplyClickListener(listener: (Int, T, Int) -> Unit) {
        onReplyClick = listener
    }

    fun setOnHeartClickListener(listener: (Int, Int, Int) -> Unit) {
        onHeartClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerHolder<T>(parent, R.layout.item_comment) {
            override fun bind(item: T) {
                super.bind(item)
                val row = row(item)
                bindRow(itemView, item, -1)
                itemView.layoutReplies.removeAllViews()
                // Each reply is bound with its index i, but the listeners inside a reply still
                // report the parent holder's adapterPosition.
                row.replies?.forEachIndexed { i, reply ->
                    val v = LayoutInflater.from(itemView.context).inflate(R.layout.item_comment, itemView.layoutReplies, false)
                    bindRow(v, reply, i)
                    itemView.layoutReplies.addView(v)
                }
                (row.count > (row.replies?.size ?: 0)).show(itemView.tvLoadMore)
                // Load more is shown only when count exceeds the number of loaded replies: count 5
                // with 2 replies shows it, and count 2 with 2 replies hides it. The tap passes the
                // parent item.
                itemView.tvLoadMore.setOnClickListener { onLoadMoreClick(adapterPosition, item) }
            }

            private fun bindRow(v: View, item: T, child: Int) {
                // row is recomputed for the item passed in, because replies are also of type T and
                // need their own Row.
                val row = row(item)
                v.ivAvatar.setAvatarUser("https://api.community-app.example${row.avatar}")
                v.tvName.text = row.nick
                v.tvContent.text = row.content
                v.tvDate.text = row.date
                // A filled heart means the current user liked the comment and a hollow one means
                // not, followed by the count; for example, liked with 3 likes gives ♥ 3.
                v.tvHeart.text = (if (row.liked) "♥ " else "♡ ") + row.likes
                // Delete or report is chosen by comparing nicks, not memNo.
                v.tvMore.setText(if (row.nick == mUsername) R.string.text_delete else R.string.text_report)
                v.ivAvatar.setOnClickListener { onAvatarClick(row.memNo) }
                // The heart tap passes the row id instead of the item, so the listener gets the
                // comment id directly.
                v.tvHeart.setOnClickListener { onHeartClick(adapterPosition, row.id, child) }
                v.tvReply.setOnClickListener { onReplyClick(adapterPosition, item, child) }
                v.tvMore.setOnClickListener { onMoreClick(adapterPosition, item, child) }
            }
        }
}
