/*
 * Adapts article comments to CommentAdapter's Row: likes come from the thumbs-up fields, with
 * is_thumbs_up 1 meaning liked, and a null subcomment_count counts as 0.
 */
package com.app.youzhuang.views.adapters

import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.models.ArticleComment

class ACommentAdapter(view: RecyclerView) : CommentAdapter<ArticleComment>(view) {
    override fun row(item: ArticleComment) = Row(
        item.comment_idx, item.mem_No, item.mem_Nick, "${item.mem_FilePath}/${item.mem_SaveFileNm}", item.content,
        item.created_at, item.is_thumbs_up == 1, item.thumbs_up_cnt, item.comments, item.subcomment_count ?: 0
    )
}
