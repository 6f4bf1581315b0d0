/*
 * Fills a comment form from the detail fragment: the post id, the comment being replied to and the
 * typed text. When mCommentID is -1, parent_idx is forced to 0; otherwise it is left unchanged.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import com.app.youzhuang.models.form.CommentForm
import kotlinx.android.synthetic.main.fragment_community_detail.*

internal class CommunityDetailFragmentCommentSubmitAction(
    internal val outer: CommunityDetailFragmentEditorActionListener
) : (@ParameterName("form") CommentForm) -> Unit {
    override fun invoke(form: CommentForm) {
        with(form) {
            community_idx = outer.fragment.mId
            comment_idx = outer.fragment.mCommentID
            if (comment_idx == -1) parent_idx = 0
            content = outer.fragment.etComment.text.toString()
        }
    }
}
