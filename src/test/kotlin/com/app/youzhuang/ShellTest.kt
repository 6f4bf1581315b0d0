/*
 * Checks the main activity's shell: bottom menu entries, the login gate for a guest, login itself,
 * the version check at launch and the share popup. The login checks go through the LoginActivity
 * intent that the app starts, and then read the logged-in user from appCache. The version checks
 * find dialogs by their title, and reseed the version record so it is either newer than the app or
 * equal to it. The share checks read the chooser intent started by the popup's buttons.
 */
package com.app.youzhuang

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.fragment.concern.ConcernFragment
import com.app.youzhuang.widgets.share.OneKeyShareManager
import com.google.android.material.tabs.BottomMenuView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A menu entry, a guest sent to login and back, login, the version check, the share popup. */
class ShellTest : AppTest() {

    @Test
    fun shell() {
        val main = launch()
        // The flag is already true right after launch.
        assertTrue(main.appCache.sendChannelToServe)
        val menu = main.findViewById<BottomMenuView>(R.id.viewBottomMenu)
        menu.getChildAt(3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Entry 3 shows a visible host whose child fragments include ConcernFragment.
        assertTrue(main.supportFragmentManager.fragments.any { f ->
            !f.isHidden && f.childFragmentManager.fragments.any { it is ConcernFragment }
        })

        // For a guest, entry 4 starts the login screen instead of switching tabs.
        menu.getChildAt(4).performClick()
        val login = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // After the short idle the menu still selects entry 3, not the entry that needs login.
        assertEquals(3, menu.selectedIndex)

        val activity = Robolectric.buildActivity(LoginActivity::class.java, login).setup().get()
        activity.findViewById<EditText>(R.id.etPhone).setText("13800000000")
        // A wrong password shows the server's message and keeps the login screen open.
        activity.findViewById<EditText>(R.id.etPassword).setText("000000")
        activity.findViewById<View>(R.id.btLogin).performClick()
        waitFor("the server's message") { ShadowToast.getTextOfLatestToast() == "密码错误" }
        activity.findViewById<EditText>(R.id.etPassword).setText("123456")
        activity.findViewById<View>(R.id.btLogin).performClick()
        waitFor("login") { activity.isFinishing }
        // The logged-in user's nickname is now stored in the app cache.
        assertEquals("小美", main.appCache.user!!.nickname)
    }

    /**
     * The ?. calls let dialogs without a title view be skipped instead of throwing.
     */
    private fun titled(title: String) = ShadowDialog.getShownDialogs().filter { it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == title }

    /** The seeded newer record brings the cancellable update dialog, and 立即更新 the download. */
    @Test
    fun updateOffered() {
        // The permission is granted before launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        launch()
        waitFor("the update dialog") { titled("发现新版本").size == 1 }
        val update = titled("发现新版本").single() as AlertDialog
        // The dialog can be cancelled, and 立即更新 goes on to a 正在下载 dialog.
        assertTrue(update.isShowing && shadowOf(update).isCancelable)
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, titled("正在下载").size)
    }

    /** A record no newer than the app brings no dialog and no toast. */
    @Test
    fun noUpdateForACurrentApp() {
        // Setting the record's version to the app's own version makes it not newer.
        reseed { it.getAsJsonArray("versions")[0].asJsonObject.addProperty("version", BuildConfig.VERSION_NAME) }
        val main = launch()
        // Waits for the version reply, then idles the main looper so that any dialog or toast
        // would already be showing.
        waitFor("the version reply") { main.viewModel.versionManagerSuccess.value != null }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(titled("发现新版本").isEmpty() && ShadowToast.shownToastCount() == 0)
    }

    @Test
    fun sharePopup() {
        val main = launch()
        OneKeyShareManager.getInstance().shareUri(main, "http://invite")
        val popup = shadowOf(main.application).latestPopupWindow
        popup.contentView.findViewById<View>(R.id.ll_weibo).performClick()
        // Each popup button starts a chooser, and the ACTION_SEND intent is carried in its
        // EXTRA_INTENT.
        val send = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text ends with the link passed to shareUri.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("http://invite"))

        OneKeyShareManager.getInstance().sharePath(main, "/sdcard/note.png")
        shadowOf(main.application).latestPopupWindow.contentView.findViewById<View>(R.id.ll_qq_friends).performClick()
        val path = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // With sharePath the path itself is the shared text.
        assertEquals("/sdcard/note.png", path.getStringExtra(Intent.EXTRA_TEXT))
    }
}
