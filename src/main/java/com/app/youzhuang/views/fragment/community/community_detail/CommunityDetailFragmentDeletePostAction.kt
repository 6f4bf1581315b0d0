/*
 * Delete confirmation for the open post: sets communityRemove to mId and ignores the dialog index.
 */
package com.app.youzhuang.views.fragment.community.community_detail


internal class CommunityDetailFragmentDeletePostAction(
    private val outer: CommunityDetailFragmentMoreClickListener
) : (@ParameterName("index") Int) -> Unit {
    override fun invoke(index: Int) {
        outer.fragment.viewModel.communityRemove.value = outer.fragment.mId
    }
}
