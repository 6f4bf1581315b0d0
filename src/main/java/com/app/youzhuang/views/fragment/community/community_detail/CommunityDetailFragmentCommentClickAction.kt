/*
 * Handles a tap on a comment. Guests go to login. When the user's username matches the comment's
 * mem_Nick, a delete confirmation opens. Anyone else gets a report confirmation. The dialog
 * callback builds the matching action. For delete, position and positionChild are passed on so the
 * row being removed is recorded.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import com.app.youzhuang.models.Comment
import com.app.youzhuang.R
import com.app.youzhuang.views.activity.LoginActivity

internal class CommunityDetailFragmentCommentClickAction(internal val fragment: CommunityDetailFragment) :
    (@ParameterName("position") Int, @ParameterName("comment") Comment, @ParameterName("positionChild") Int) -> Unit {
    override fun invoke(position: Int, comment: Comment, positionChild: Int) {
        if (fragment.appCache.user == null) LoginActivity.showClose(fragment)
        else if (fragment.appCache.user!!.username == comment.mem_Nick)
            fragment.deleteDialog.show(
                R.string.text_delete_a_comment,
                R.string.text_delete
            ) { CommunityDetailFragmentDeleteCommentAction(this, position, positionChild, comment)(it) }
        else
            fragment.deleteDialog.show(
                R.string.text_report_a_comment,
                R.string.text_report
            ) { CommunityDetailFragmentReportCommentAction(this, comment)(it) }
    }
}
