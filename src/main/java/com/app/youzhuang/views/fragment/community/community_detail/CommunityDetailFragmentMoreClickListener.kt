/*
 * Handles the post's more button. Guests go to login, and nothing happens while mCommunity is
 * still null. The post's author (user id equal to mem_No) gets a delete confirmation. Any other
 * user gets a report dialog, called with the extra flag true, whose chosen index goes to the
 * report-post action.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import android.view.View
import com.app.youzhuang.R
import com.app.youzhuang.views.activity.LoginActivity

internal class CommunityDetailFragmentMoreClickListener(internal val fragment: CommunityDetailFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (null == fragment.appCache.user)
            LoginActivity.showClose(fragment)
        else {
            // Because of this check, the dialog actions opened below can read mCommunity only
            // after it has been loaded.
            if (null != fragment.mCommunity) {
                if (fragment.appCache.user?.id == fragment.mCommunity!!.mem_No)
                    fragment.deleteDialog.show(
                        R.string.text_delete_a_post,
                        R.string.text_delete
                    ) { CommunityDetailFragmentDeletePostAction(this)(it) }
                else
                    fragment.deleteDialog.show(
                        R.string.text_report_a_article,
                        R.string.text_report,
                        true,
                        CommunityDetailFragmentReportPostAction(this)
                    )
            }
        }
    }
}
