/*
 * Sends the choice from the report dialog for the open post either to the report screen or to the
 * view model's block requests. The more listener opens this dialog only once mCommunity is set.
 * Any index outside 0 to 2 does nothing.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import com.app.youzhuang.views.fragment.community.ReportCommentFragment

internal class CommunityDetailFragmentReportPostAction(
    private val outer: CommunityDetailFragmentMoreClickListener
) : (@ParameterName("index") Int) -> Unit {
    override fun invoke(index: Int) {
        // 0: report the post, 1: block its author, 2: block the post
        when (index) {
            0 -> {
                ReportCommentFragment.show(outer.fragment, "community" to outer.fragment.mCommunity!!)
            }
            1 -> outer.fragment.viewModel.blockUser.value =
                outer.fragment.mCommunity!!.mem_No
            2 -> outer.fragment.viewModel.blockCommunity.value =
                outer.fragment.mCommunity!!.idx
        }
    }
}
