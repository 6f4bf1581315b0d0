/*
 * Checks the settings screen for a logged-in user: the version labels, the saved notification
 * switches, logging out to a guest home and the upgrade button. Each check starts from loggedIn
 * and opens the settings through the ibSetting button. post reads the user's settings back from
 * the backend, so each switch is checked where it was saved.
 */
package com.app.youzhuang

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.fragment.profile.SettingFragment
import com.google.android.material.tabs.BottomMenuView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingTest : ProfileTestBase() {

    @Test
    fun settingsShowVersionSaveSwitchesAndLogOutToTheGuestHome() {
        val main = loggedIn()
        open<SettingFragment>(main, R.id.ibSetting)
        waitFor("the versions") { texts(main).containsAll(listOf("当前版本 1.1.1", "最新版本 1.2.0")) }

        main.screen.requireView().findViewById<View>(R.id.tvNotiSettings).performClick()
        pick(1)
        // Only the heart switch turns off; the comment switch must stay 1.
        waitFor("the heart switch saved off") { post("13800000000", "mypage_alarm").contains("\"alarm_heart\":0") }
        assertTrue(post("13800000000", "mypage_alarm").contains("\"alarm_comment\":1"))

        main.screen.requireView().findViewById<View>(R.id.tvLogOut).performClick()
        lateinit var restart: Intent
        // The restart intent is captured while the wait checks it, then used to build the new
        // home.
        waitFor("the home restarted") { shadowOf(main).nextStartedActivity?.also { restart = it }?.component?.className == MainActivity::class.java.name }
        val home = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        // After logging out, entry 4 needs a login again, which shows that the session is gone.
        home.findViewById<BottomMenuView>(R.id.viewBottomMenu).getChildAt(4).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun upgradeOpensTheStoreOnlyWhenConfirmed() {
        val main = loggedIn()
        open<SettingFragment>(main, R.id.ibSetting)
        val upgrade = main.screen.requireView().findViewById<View>(R.id.btUpgrade)
        waitFor("the upgrade button") { upgrade.isShown }
        // Cleared first, so the check after cancelling sees only activities started by the upgrade
        // button.
        shadowOf(main).clearNextStartedActivities()
        upgrade.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling starts nothing.
        assertNull(shadowOf(main).peekNextStartedActivity())
        upgrade.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the store") { shadowOf(main).peekNextStartedActivity() != null }
        val store = shadowOf(main).nextStartedActivity
        // Confirming opens the app store package through a market-scheme Uri.
        assertEquals("com.tencent.android.qqdownloader", store.component!!.packageName)
        assertEquals("market", store.data!!.scheme)
    }
}
