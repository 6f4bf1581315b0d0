/*
 * Checks that the release button's 写点评 item opens the category search only in the tab that is
 * shown, while the other tabs stay on their root screens. Before the first release, the ranking
 * tab is opened and left, so its root screen exists behind home and also receives the posted tab
 * index. host finds a tab's NavHostFragment, and at reads that host's current destination. Each
 * step then compares the destinations of the tabs.
 */
package com.app.youzhuang

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ReleaseButtonTest : AppTest() {

    /** Release → 写点评 posts the shown tab's index; the other tab's root screen, started behind it, hears it too and must ignore it. */
    @Test
    fun eachRootScreenTakesOnlyItsOwnTabIndex() {
        val main = launch()
        // Each tab has its own navigation host, found by its container id.
        fun host(id: Int) = main.supportFragmentManager.findFragmentById(id) as NavHostFragment
        fun release() {
            main.findViewById<View>(R.id.mReleaseButton).performClick()
            val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            // List item 0 of the release dialog is 写点评.
            list.performItemClick(list, 0, 0)
            waitFor("navigation") { true }
        }
        // Null when the host has no current destination yet.
        fun at(id: Int) = host(id).navController.currentDestination?.id
        val menu = main.findViewById<ViewGroup>(R.id.viewBottomMenu)
        menu.getChildAt(1).performClick()
        // Waits until the ranking's root screen has a view, so that it is alive to receive the
        // next index.
        waitFor("the rank tab") { host(R.id.hostRankFragment).childFragmentManager.primaryNavigationFragment?.view != null }
        menu.getChildAt(0).performClick()

        release()
        // Only home navigates; the ranking host stays on its root screen.
        assertEquals(R.id.newSearchCategoryFragment, at(R.id.hostHomeFragment))
        assertEquals(R.id.rankFragment, at(R.id.hostRankFragment))
        main.onBackPressed()
        waitFor("the home screen again") { at(R.id.hostHomeFragment) == R.id.homeFragment }

        menu.getChildAt(1).performClick()
        release()
        assertEquals(R.id.newSearchCategoryFragment, at(R.id.hostRankFragment))
        assertEquals(R.id.homeFragment, at(R.id.hostHomeFragment))
        main.onBackPressed()
        waitFor("the ranking again") { at(R.id.hostRankFragment) == R.id.rankFragment }

        menu.getChildAt(2).performClick()
        release()
        assertEquals(R.id.newSearchCategoryFragment, at(R.id.hostArticleFragment))
        assertEquals(R.id.rankFragment, at(R.id.hostRankFragment))
    }
}
