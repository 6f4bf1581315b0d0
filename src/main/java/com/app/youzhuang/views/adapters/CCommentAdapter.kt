/*
 * Adapts community comments to CommentAdapter's Row, using the heart fields for likes, where
 * is_heart 1 means liked, and treating a null comment_cnt as 0.
 */
package com.app.youzhuang.views.adapters

import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.models.Comment

class CCommentAdapter(view: RecyclerView) : CommentAdapter<Comment>(view) {
    override fun row(item: Comment) = Row(
        item.comment_idx, item.mem_No, item.mem_Nick, "${item.mem_FilePath}/${item.mem_SaveFileNm}", item.content,
        item.created_at, item.is_heart == 1, item.heart_cnt, item.comments, item.comment_cnt ?: 0
    )
}
