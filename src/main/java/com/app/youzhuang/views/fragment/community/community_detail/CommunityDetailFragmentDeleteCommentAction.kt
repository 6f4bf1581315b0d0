/*
 * Delete confirmation for a comment. The row and child positions are stored on the fragment before
 * commentRemove is set to the comment's id, so they are already in place when the removal is
 * observed. The dialog index is ignored.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import com.app.youzhuang.models.Comment

internal class CommunityDetailFragmentDeleteCommentAction(
    private val outer: CommunityDetailFragmentCommentClickAction,
    private val position: Int,
    private val positionChild: Int,
    private val comment: Comment
) : (@ParameterName("index") Int) -> Unit {
    override fun invoke(index: Int) {
        outer.fragment.mPosition =
            position
        outer.fragment.mPositionChild =
            positionChild
        outer.fragment.viewModel.commentRemove.value =
            comment.comment_idx
    }
}
