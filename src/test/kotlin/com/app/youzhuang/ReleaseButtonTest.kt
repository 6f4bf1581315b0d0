package com.app.youzhuang

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ReleaseButtonTest : AppTest() {

    @Test
    fun reviewOpensTheSearchOnlyInTheShownTab() {
        val main = launch()
        fun host(id: Int) = main.supportFragmentManager.findFragmentById(id) as NavHostFragment
        fun release() {
            main.findViewById<View>(R.id.mReleaseButton).performClick()
            val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            list.performItemClick(list, 0, 0)
            waitFor("navigation") { true }
        }
        val menu = main.findViewById<ViewGroup>(R.id.viewBottomMenu)

        menu.getChildAt(1).performClick()
        waitFor("the rank tab") { host(R.id.hostRankFragment).childFragmentManager.primaryNavigationFragment?.view != null }
        release()
        assertEquals(R.id.newSearchCategoryFragment, host(R.id.hostRankFragment).navController.currentDestination?.id)
        assertEquals(R.id.homeFragment, host(R.id.hostHomeFragment).navController.currentDestination?.id)

        menu.getChildAt(0).performClick()
        release()
        assertEquals(R.id.newSearchCategoryFragment, host(R.id.hostHomeFragment).navController.currentDestination?.id)
    }
}
