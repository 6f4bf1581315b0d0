/*
 * On the keyboard's send action, submits the view model's comment form with an action that fills
 * it from the screen. It then sends IME_ACTION_DONE to etComment. Returning true marks the event
 * handled; any other action returns false.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import kotlinx.android.synthetic.main.fragment_community_detail.*

internal class CommunityDetailFragmentEditorActionListener(internal val fragment: CommunityDetailFragment) :
    TextView.OnEditorActionListener {
    override fun onEditorAction(
        v: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        return if (actionId == EditorInfo.IME_ACTION_SEND) {
            fragment.viewModel.commentForm.submit(CommunityDetailFragmentCommentSubmitAction(this))
            fragment.etComment.onEditorAction(EditorInfo.IME_ACTION_DONE)
            true
        } else false
    }
}
