/*
 * Robolectric tests take a signed-in user through the profile area's screens: collections and own
 * creations, events and notices, follow lists, daily check-in and points, the skin tests,
 * nickname, password, account removal and blocked users. Where a test needs server state first, it
 * seeds it with post as a given user. It then opens a screen with open from a view id, acts on
 * views, and waits on shown text or toasts, often confirming the outcome by posting the matching
 * request again. Small helpers read views from the current screen, switch bottom menu children and
 * select TabLayout tabs. takeSkinTest ties a row of the skin test list to its question array and
 * answers each question, and resultTitle reads the outcome dialog.
 */
package com.app.youzhuang

import android.support.core.di.Injector
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.fragment.check.CheckFragment
import com.app.youzhuang.views.fragment.notification.NotificationSwitchFragment
import com.app.youzhuang.views.fragment.home.HomeFragment
import com.app.youzhuang.views.fragment.profile.AboutFragment
import com.app.youzhuang.views.fragment.profile.AccountSettingFragment
import com.app.youzhuang.views.fragment.profile.EditProfileFragment
import com.app.youzhuang.views.fragment.profile.PrivacySettingFragment
import com.app.youzhuang.views.fragment.profile.ProfileFragment
import com.app.youzhuang.views.fragment.profile.SettingFragment
import com.app.youzhuang.views.fragment.profile.collection.CollectionFragment
import com.app.youzhuang.views.fragment.profile.creation.CreationFragment
import com.app.youzhuang.views.fragment.profile.event.EventFragment
import com.app.youzhuang.views.fragment.profile.follow.NewFollowFragment
import com.app.youzhuang.views.fragment.profile.score.ScoreFragment
import com.app.youzhuang.views.fragment.skin_test.SkinTestFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.google.android.material.tabs.BottomMenuView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ProfileScreensTest : ProfileTestBase() {

    /**
     * Looks the id up in the fragment that main.screen holds, not in the whole activity, so an id
     * shared by several screens resolves in the one showing.
     */
    private fun view(main: MainActivity, id: Int): View = main.screen.requireView().findViewById(id)

    /**
     * Clicks the bottom menu child at index; the tests use 0 before the sign and skin test buttons
     * and 4 to get back to the profile with btMyPoint.
     */
    private fun tab(main: MainActivity, index: Int) = main.findViewById<BottomMenuView>(R.id.viewBottomMenu).getChildAt(index).performClick()

    /**
     * getTabAt must not return null, so index has to be below the tab count.
     */
    private fun selectTab(main: MainActivity, index: Int) = (view(main, R.id.tabLayout) as TabLayout).getTabAt(index)!!.select()

    /** The title of the result dialog on show, once the questions are answered. */
    private fun resultTitle(): String {
        // Waits for a showing AlertDialog without a list view, which tells the result apart from
        // dialogs that carry a list of choices.
        waitFor("the result") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.run { isShowing && listView == null } == true }
        return ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString()
    }

    /** Answers every question of the test on row index with answer (0 never .. 3 always). */
    private fun takeSkinTest(main: MainActivity, index: Int, answer: Int): String {
        (view(main, R.id.rvList) as RecyclerView).findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        // The row index picks the matching question array, for example row 0 uses skin_test_one;
        // its length sets how many times pick runs, so a test with N questions gets N answers.
        val questions = intArrayOf(R.array.skin_test_one, R.array.skin_test_two, R.array.skin_test_three, R.array.skin_test_four)[index]
        repeat(main.resources.getStringArray(questions).size) { pick(answer) }
        return resultTitle()
    }

    @Test
    fun collectionListsStoredArticlesAndCreationsDeleteOwnReviewsAndComments() {
        // Seeded through the API beforehand so that the collection's second tab has a stored
        // article to list.
        post("13800000000", "article/set_store_up", "art_No=2")
        val main = loggedIn()
        open<CollectionFragment>(main, R.id.btMyCollection)
        selectTab(main, 1)
        waitFor("the stored article") { "烟酰胺到底怎么用" in texts(main) }
        main.onBackPressed()
        open<CreationFragment>(main, R.id.btMyCreation)
        waitFor("the own notes") { "敏感肌的洁面分享" in texts(main) }
        // Tabs 1 to 3 each list own items with a delete action. For each tab the first row is
        // deleted, then the tab is left and selected again to reload it, and the removed text must
        // still be gone, which shows the server deleted the item and not only the list.
        for (index in 1..3) {
            selectTab(main, index)
            waitFor("the own items of tab $index") { texts(main).contains("删除") }
            val list = view(main, R.id.rvList) as RecyclerView
            // The first row's content is read before deletion so that its removal can be checked
            // by that text.
            val first = list.getChildAt(0).findViewById<TextView>(R.id.tvContent).text.toString()
            list.getChildAt(0).findViewById<View>(R.id.tvDelete).performClick()
            waitFor("$first removed") { first !in texts(main) }
            selectTab(main, 0)
            selectTab(main, index)
            waitFor("the reloaded tab $index") { texts(main).contains("删除") }
            assertFalse(first in texts(main))
        }
    }

    /** Events, notices and the settings' pages; the shared bar's back arrow and home button. */
    @Test
    fun eventsNoticesAndPagesShowWhatTheServerHolds() {
        // The second seeded user first comments on note 1, which gives the notice screen a
        // new-comment entry to show.
        post("13900000000", "comment/save", "community_idx=1&content=好看")
        val main = loggedIn()
        open<EventFragment>(main, R.id.btMyEvent)
        tapText(main, "春季护肤打卡")
        waitFor("the event page") { main.screen is WebviewFragment }
        val page = view(main, R.id.webView) as WebView
        // The event row opens the web view screen on the event's address, with JavaScript on.
        assertEquals("https://api.shop.example/activity/1", shadowOf(page).lastLoadedUrl)
        assertTrue(page.settings.javaScriptEnabled)
        // Two back presses: one leaves the web view and one leaves the event list.
        main.onBackPressed()
        main.onBackPressed()
        open<NotificationSwitchFragment>(main, R.id.abNoti)
        // startsWith, because the notice text carries more after the comment.
        waitFor("the notice") { texts(main).any { it.startsWith("新评论\n阿雅：好看") } }
        main.onBackPressed()
        open<SettingFragment>(main, R.id.ibSetting)
        open<WebviewFragment>(main, R.id.tvFAQ)
        // The FAQ opens in the same web view screen, with its title shown as well.
        assertEquals("https://api.shop.example/mypage/faq", shadowOf(view(main, R.id.webView) as WebView).lastLoadedUrl)
        assertTrue("常见问题" in texts(main))
        main.onBackPressed()
        open<AboutFragment>(main, R.id.tvAbout)
        // The about screen shows the app name and BuildConfig.VERSION_NAME on two lines.
        assertTrue("有妆\n版本 ${BuildConfig.VERSION_NAME}" in texts(main))

        // The bar belongs to the activity, not the screen: its back arrow goes one step back to
        // the settings, and its home button goes straight to HomeFragment.
        val bar = main.findViewById<View>(R.id.mainActionBar)
        bar.findViewById<View>(R.id.abBack).performClick()
        waitFor("the settings again") { main.screen is SettingFragment }
        open<AboutFragment>(main, R.id.tvAbout)
        bar.findViewById<View>(R.id.abHome).performClick()
        waitFor("the home screen") { main.screen is HomeFragment }
    }

    @Test
    fun followListsFollowAndUnfollow() {
        val main = loggedIn()
        // The follow labels are formatted string resources that include the user's name, so the
        // test builds them the same way the screen does.
        fun follow(name: String) = main.getString(R.string.text_follow_format, name)
        fun followed(name: String) = main.getString(R.string.text_followed_format, name)
        open<NewFollowFragment>(main, R.id.followingLayout)
        assertTrue("我的关注" in texts(main))
        // On the following list, tapping the followed label unfollows, and the server's type=1
        // follow list must then lack that user.
        tapText(main, followed("阿雅"))
        waitFor("阿雅 unfollowed") { follow("阿雅") in texts(main) }
        assertFalse(post("13800000000", "mypage_follow_list", "type=1").contains("阿雅"))
        main.onBackPressed()
        // On the followers list, following a follower back adds that user to the same type=1 list.
        open<NewFollowFragment>(main, R.id.followerLayout)
        tapText(main, follow("小林"))
        waitFor("小林 followed") { followed("小林") in texts(main) }
        assertTrue(post("13800000000", "mypage_follow_list", "type=1").contains("小林"))
    }

    @Test
    fun checkInCountsOnceADayAndItsPointsShowInTheScore() {
        val main = loggedIn()
        tab(main, 0)
        // The seeded user has 300 points and no streak; one check-in adds 5 points and a 1-day
        // streak, then disables the button.
        open<CheckFragment>(main, R.id.btSign)
        waitFor("the status") { "已连续签到0天，当前积分300" in texts(main) }
        view(main, R.id.btCheckIn).performClick()
        waitFor("the check-in") { "已连续签到1天，当前积分305" in texts(main) }
        assertFalse(view(main, R.id.btCheckIn).isEnabled)
        main.onBackPressed()
        // Reopening the screen shows the same streak and the done label, and the button stays
        // disabled, so no second check-in is offered that day.
        open<CheckFragment>(main, R.id.btSign)
        waitFor("the status again") { "已连续签到1天，当前积分305" in texts(main) && "今日已签到" in texts(main) }
        assertFalse(view(main, R.id.btCheckIn).isEnabled)
        tab(main, 4)
        open<ScoreFragment>(main, R.id.btMyPoint)
        // The points log must hold exactly one +5 daily check-in entry, which ties the score
        // screen to the single check-in.
        waitFor("the points and their log") { "当前积分 305" in texts(main) && texts(main).count { it.endsWith("每日签到 +5") } == 1 }
    }

    @Test
    fun skinTestGivesTheResultOfItsBand() {
        val main = loggedIn()
        tab(main, 0)
        open<SkinTestFragment>(main, R.id.btSkinTest)
        // Before anything is answered, the first test shows a saved score of 20 and the pigment
        // test shows none.
        waitFor("the saved scores") { "油性与干性：20分 轻度干性皮肤" in texts(main) && "色素沉着：未测试" in texts(main) }
        // Answering every question of the first test with 3 gives 44, in the heavy oily band,
        // which the server then holds as field one.
        assertEquals("重度油性皮肤", takeSkinTest(main, 0, 3))
        waitFor("the new score") { "油性与干性：44分 重度油性皮肤" in texts(main) }
        assertTrue(post("13800000000", "skin/get_all_score").contains("\"one\":44"))
    }

    /** Whatever the answers, each test's total falls in one of its bands. */
    @Test
    fun skinTestLowestAndHighestTotalsHaveAResult() {
        val main = loggedIn()
        tab(main, 0)
        open<SkinTestFragment>(main, R.id.btSkinTest)
        // Each of the four tests is taken with all-lowest and all-highest answers, the two ends of
        // its total, and the result dialog is dismissed before the next run so that resultTitle
        // waits for a new one.
        for (index in 0..3) for (answer in listOf(0, 3)) {
            assertTrue(takeSkinTest(main, index, answer).isNotEmpty())
            ShadowDialog.getLatestDialog().dismiss()
        }
    }

    @Test
    fun nicknameIsChangedUnlessTaken() {
        val main = loggedIn()
        open<EditProfileFragment>(main, R.id.tvEditInfo)
        val nickname = view(main, R.id.etNickname) as EditText
        waitFor("the nickname") { nickname.text.toString() == "小美" }
        // A nickname another user holds is refused with a toast and the edit screen stays; a free
        // one is saved and the profile returns showing it.
        nickname.setText("阿雅")
        view(main, R.id.btSave).performClick()
        waitFor("the refusal") { toast() == "昵称已被使用" }
        assertTrue(main.screen is EditProfileFragment)
        nickname.setText("小美美")
        view(main, R.id.btSave).performClick()
        waitFor("the profile with the new nickname") { main.screen is ProfileFragment && "小美美" in texts(main) }
    }

    @Test
    fun accountSafetyChangesThePasswordAndCancelsTheAccount() {
        val main = loggedIn()
        open<SettingFragment>(main, R.id.ibSetting)
        open<AccountSettingFragment>(main, R.id.tvAccountSafety)
        // Fills the old and new password fields and submits.
        fun change(old: String, new: String) {
            (view(main, R.id.etOldPassword) as EditText).setText(old)
            (view(main, R.id.etPassword) as EditText).setText(new)
            view(main, R.id.btChangePassword).performClick()
        }
        // A wrong old password is refused first, then the seeded one is accepted, and a direct
        // login with the new password confirms the server took it.
        change("000000", "abcdef")
        waitFor("the refusal") { toast() == "原密码错误" }
        change("123456", "abcdef")
        waitFor("the change") { toast() == "修改成功" }
        assertTrue(post(null, "user_login_phone", "phone=13800000000&password=abcdef").contains("\"code\":200"))
        // Cancelling asks for confirmation; the positive button removes the account and restarts
        // MainActivity as a guest, with no cached user and a phone that can no longer log in.
        view(main, R.id.btCancelAccount).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the guest home") { shadowOf(main).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        assertNull(Injector.get(AppCache::class.java).user)
        assertTrue(post(null, "user_login_phone", "phone=13800000000&password=abcdef").contains("用户不存在"))
    }

    @Test
    fun privacyReleasesABlockedUser() {
        // The user first blocks member 2, so the privacy screen lists that user with the
        // tap-to-release label.
        post("13800000000", "community/blockUser", "mem_No=2")
        val main = loggedIn()
        open<SettingFragment>(main, R.id.ibSetting)
        open<PrivacySettingFragment>(main, R.id.tvPrivacySetting)
        tapText(main, "阿雅（点击解除屏蔽）")
        waitFor("the release") { toast() == "已解除屏蔽" && "阿雅（点击解除屏蔽）" !in texts(main) }
        assertFalse(post("13800000000", "get_block_user").contains("阿雅"))
    }
}
