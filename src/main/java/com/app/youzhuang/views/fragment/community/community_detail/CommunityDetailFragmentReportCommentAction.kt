/*
 * Dialog callback that opens the report screen for one comment, passing it under the key
 * "comment"; the index is unused.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import com.app.youzhuang.models.Comment
import com.app.youzhuang.views.fragment.community.ReportCommentFragment

internal class CommunityDetailFragmentReportCommentAction(
    private val outer: CommunityDetailFragmentCommentClickAction,
    private val comment: Comment
) : (@ParameterName("index") Int) -> Unit {
    override fun invoke(index: Int) {
        ReportCommentFragment.show(outer.fragment, "comment" to comment)
    }
}
