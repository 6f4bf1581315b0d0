/*
 * Exercises the point mall and the shipping addresses from the profile of the logged-in seeded
 * user, checking what the screens show, the toasts and what the server reports. ProfileTestBase
 * supplies the shared steps. loggedIn goes through the guest's profile tap, the login screen and
 * the profile again. screen resolves the fragment on show in the selected tab, while open, tapText
 * and pick tap through screens, rows and list dialogs. post calls the server directly with a login
 * token. An exchange needs a saved address, then a confirmed pick in the dialog, and costs points
 * or gold; the tests read the balance back afterwards.
 */
package com.app.youzhuang

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.fragment.profile.EditAddressFragment
import com.app.youzhuang.views.fragment.profile.ProfileFragment
import com.app.youzhuang.views.fragment.profile.order.OrderDetailFragment
import com.app.youzhuang.views.fragment.profile.point_mall.PointMallFragment
import com.app.youzhuang.views.fragment.profile.score.ScoreFragment
import com.google.android.material.tabs.BottomMenuView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Helpers for the screens reached from the profile of the logged-in seeded user. */
abstract class ProfileTestBase : AppTest() {
    /** The screen on show in the selected tab. */
    val MainActivity.screen: Fragment
        get() = supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!

    /** Launches the app and logs in as the seeded user as a guest does: profile entry, login screen, profile entry again. */
    fun loggedIn(): MainActivity {
        val main = launch()
        val menu = main.findViewById<BottomMenuView>(R.id.viewBottomMenu)
        // Child 4 of the bottom menu is the profile entry. For a guest it starts the login screen
        // instead of showing a profile.
        menu.getChildAt(4).performClick()
        // Runs the main looper for a second so the login screen has been started before its intent
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // LoginActivity is built from the intent that main started, so the test drives it in place
        // of a real switch between activities.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        login.findViewById<EditText>(R.id.etPhone).setText("13800000000")
        login.findViewById<EditText>(R.id.etPassword).setText("123456")
        login.findViewById<View>(R.id.btLogin).performClick()
        // A finishing login screen marks the login as done; the profile entry is then tapped again
        // to show the user's profile.
        waitFor("the login") { login.isFinishing }
        menu.getChildAt(4).performClick()
        waitFor("the profile") {
            val profile = main.supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment
            profile is ProfileFragment && "小美" in texts(profile.requireView())
        }
        return main
    }

    /** Taps the view id on the screen on show (once a back press is done) and waits for a screen of type T. */
    inline fun <reified T : Fragment> open(main: MainActivity, id: Int): T {
        // Idling first lets a pending back press finish, so screen is the one shown after it and
        // not the one being left.
        shadowOf(Looper.getMainLooper()).idle()
        main.screen.requireView().findViewById<View>(id).performClick()
        waitFor(T::class.java.simpleName) { main.screen is T }
        return main.screen as T
    }

    /** Waits for the text on the screen on show and taps it (its row, when the row takes the taps). */
    fun tapText(main: MainActivity, text: String) {
        // Searches depth first for a shown TextView whose text matches exactly, and returns the
        // first one found.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text && v.isShown) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        waitFor(text) { find(main.screen.requireView()) != null }
        var v = find(main.screen.requireView())!!
        // Climbs to the nearest ancestor with a click listener, for rows that take the tap instead
        // of their text.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    /** Waits for a list dialog and picks item. */
    fun pick(item: Int) {
        // Waits until the latest dialog is a showing AlertDialog with a list. item is then clicked
        // by its position, with no view passed.
        waitFor("a list dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.run { isShowing && listView != null } == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, item.toLong())
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Posts to the stand-in as another client would: logged in as the seeded user with phone, or as a guest for null. */
    fun post(phone: String?, path: String, body: String = ""): String {
        // Each call opens a fresh connection, writes the body, and sends the token header only
        // when there is one.
        fun call(p: String, b: String, token: String?) = (URL(server.url() + p).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            token?.let { setRequestProperty("token", it) }
            outputStream.use { it.write(b.toByteArray()) }
            inputStream.reader().readText()
        }
        val password = mapOf("13800000000" to "123456", "13900000000" to "654321")[phone]
        // A login at user_login_phone yields the token, cut out of the JSON reply by a regex. A
        // null phone skips the login and posts without a token.
        val token = phone?.let { Regex("\"token\":\"([^\"]+)").find(call("user_login_phone", "phone=$it&password=$password", null))!!.groupValues[1] }
        return call(path, body, token)
    }
}

/** A phone tall enough to list the addresses above their form. */
@Config(qualifiers = "w360dp-h780dp")
class PointMallTest : ProfileTestBase() {

    /** Fills the address form on show and saves it. */
    private fun saveAddress(main: MainActivity, name: String, mobile: String = "13800001111", default: Boolean = false) {
        // The city is fixed and the street derives from the name, so a saved entry can later be
        // found in the screen's texts by name.
        val v = main.screen.requireView()
        listOf(R.id.etAddressee to name, R.id.etMobile to mobile, R.id.etCity to "上海", R.id.etAddress to "${name}路1号")
            .forEach { (id, text) -> v.findViewById<EditText>(id).setText(text) }
        v.findViewById<CheckBox>(R.id.cbDefault).isChecked = default
        v.findViewById<View>(R.id.btSave).performClick()
    }

    /** The listed addressees, the default one marked. */
    private fun addresses(main: MainActivity) = rows(main.screen.requireView().findViewById(R.id.rvList))
        .map { texts(it).first() + if ("默认" in texts(it)) " 默认" else "" }

    /**
     * Taps the edit control of the first row whose addressee is name; a name that isn't listed
     * fails the lookup.
     */
    private fun edit(main: MainActivity, name: String) =
        rows(main.screen.requireView().findViewById(R.id.rvList)).first { texts(it).first() == name }.findViewById<View>(R.id.tvEdit).performClick()

    @Test
    fun exchangeAsksForAddressThenSpendsPointsAndShowsOrder() {
        val main = loggedIn()
        open<PointMallFragment>(main, R.id.btPointMall)
        // With no address saved, the exchange leads to the address form with a toast instead of
        // the confirm dialog.
        tapText(main, "化妆棉一盒")
        waitFor("the address form") { main.screen is EditAddressFragment }
        assertEquals("请先添加收货地址", toast())
        saveAddress(main, "王芳")
        // The only address is made default even though the box was left unchecked.
        waitFor("the saved address") { addresses(main) == listOf("王芳 默认") }
        main.onBackPressed()
        tapText(main, "化妆棉一盒")
        // Confirms the exchange in the list dialog, which leads to the order.
        pick(0)
        waitFor("the order") { main.screen is OrderDetailFragment }
        assertTrue(texts(main).containsAll(listOf("王芳", "化妆棉一盒", "100", "积分")))
        // Two back presses leave the order and the mall for the profile, where the points screen
        // shows 200 after the 100-point order.
        main.onBackPressed()
        main.onBackPressed()
        open<ScoreFragment>(main, R.id.btMyPoint)
        waitFor("the points left") { "当前积分 200" in texts(main) }
    }

    @Test
    fun addressesAreAddedEditedMadeDefaultAndDeleted() {
        val main = loggedIn()
        open<EditAddressFragment>(main, R.id.tvEditShippingAddress)
        saveAddress(main, "王芳")
        waitFor("the first address, default") { addresses(main) == listOf("王芳 默认") }
        // A new address saved as default goes first and takes the mark from the old one.
        saveAddress(main, "李雷", default = true)
        waitFor("the new default") { addresses(main) == listOf("李雷 默认", "王芳") }
        edit(main, "王芳")
        // Form and list share one screen, so this same field is read again after each edit and
        // after the delete.
        val addressee = main.screen.requireView().findViewById<EditText>(R.id.etAddressee)
        waitFor("the form filled") { addressee.text.toString() == "王芳" }
        saveAddress(main, "王小芳", default = true)
        waitFor("the edited default") { addresses(main) == listOf("王小芳 默认", "李雷") && "王小芳路1号" in texts(main) }
        edit(main, "王小芳")
        waitFor("the form filled") { addressee.text.toString() == "王小芳" }
        // Deleting the default address makes the remaining one default and empties the form.
        main.screen.requireView().findViewById<View>(R.id.btDelete).performClick()
        waitFor("the other made default") { addresses(main) == listOf("李雷 默认") }
        assertEquals("", addressee.text.toString())
    }

    /** The form catches an empty field and shows the server's refusal; an exchange beyond the points is refused; the gold shop spends gold. */
    @Test
    fun addressAndExchangeRules() {
        val main = loggedIn()
        open<EditAddressFragment>(main, R.id.tvEditShippingAddress)
        // An empty addressee is refused before any request, so its toast is read at once. The bad
        // mobile below is refused by the server, so its toast is waited for.
        saveAddress(main, "")
        assertEquals("请填写完整", toast())
        saveAddress(main, "王芳", mobile = "12345")
        waitFor("the refused mobile") { toast() == "手机号格式不正确" }
        assertTrue(addresses(main).isEmpty())
        saveAddress(main, "王芳")
        waitFor("the address") { addresses(main) == listOf("王芳 默认") }
        main.onBackPressed()
        open<PointMallFragment>(main, R.id.btPointMall)
        // An exchange beyond the balance is refused with a toast, and the mall stays on show.
        tapText(main, "保湿面膜5片")
        pick(0)
        waitFor("the refusal") { toast() == "积分不足" }
        assertTrue(main.screen is PointMallFragment)
        // The home tab, then the small banner's page at position 0, opens the same mall fragment
        // with prices in gold.
        main.findViewById<BottomMenuView>(R.id.viewBottomMenu).getChildAt(0).performClick()
        page(main.screen.requireView().findViewById(R.id.bannerSmall), 0).performClick()
        waitFor("the gold shop") { main.screen is PointMallFragment && "30 金币" in texts(main) }
        tapText(main, "小样礼盒")
        pick(0)
        waitFor("the gold order") { main.screen is OrderDetailFragment }
        assertTrue(texts(main).containsAll(listOf("小样礼盒", "30", "金币")))
        // Read back from the server as the user: gold stands at 20 and points at 300, so the
        // refused exchange took nothing.
        val me = post("13800000000", "mypage")
        assertTrue(me.contains("\"gold\":20") && me.contains("\"point\":300"))
    }
}
