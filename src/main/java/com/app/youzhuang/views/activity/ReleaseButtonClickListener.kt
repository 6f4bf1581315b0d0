package com.app.youzhuang.views.activity

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.app.youzhuang.R
import com.google.android.material.tabs.BottomMenuView

/**
 * Offers writing a review (choice 0) or a note (choice 1) and posts the choice with the current
 * menu index, so the root screen of that entry opens the writing screen.
 */
class ReleaseButtonClickListener(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        AlertDialog.Builder(activity)
            .setItems(R.array.release_choices) { _, which ->
                val index = activity.findViewById<BottomMenuView>(R.id.viewBottomMenu).selectedIndex
                if (which == 0) activity.appEvent.releaseReviews.value = index
                else activity.appEvent.releaseArticle.value = index
            }
            .show()
    }
}
