/*
 * Drives the home screen end to end under Robolectric against the seeded data: a guest launch, a
 * login from the register prompt, then taps, pulls and tab changes whose results are read back
 * from the lists, the dialogs and the server's api. The top-level helpers reach views that can't
 * be tapped plainly: pull runs the refresh listener through reflection, page jumps a banner's
 * inner ViewPager2 to a position and returns the bound item, prompt finds the register dialog, and
 * names reads each row's name. Most tests log in from the prompt first. opens taps something on
 * home, waits for the screen it should reach and comes back, so the next tap again finds home on
 * top.
 */
package com.app.youzhuang

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.support.core.di.Injector
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.utils.Utils
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.fragment.check.CheckFragment
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment
import com.app.youzhuang.views.fragment.community.article.ArticleFragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.home.HomeFragment
import com.app.youzhuang.views.fragment.notification.NotificationSwitchFragment
import com.app.youzhuang.views.fragment.product.NewProductFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.profile.ShowcaseFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.views.fragment.profile.point_mall.PointMallFragment
import com.app.youzhuang.views.fragment.rank.NewForYouFragment
import com.app.youzhuang.views.fragment.search.SearchMainFragment
import com.app.youzhuang.views.fragment.skin_test.SkinTestFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.zxing.client.android.Intents
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Pulls the list down: runs the layout's refresh listener as the gesture does. */
fun pull(layout: SwipeRefreshLayout) =
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

/** The banner's page at adapter position [at] (1 is the first real page of a looping banner). */
fun AppTest.page(banner: View, at: Int = 1): View {
    // A Banner wraps a ViewPager2; setCurrentItem without smooth scroll jumps straight to the
    // page. The pager's first child is the RecyclerView that binds its pages.
    val pager = (banner as Banner<*, *>).viewPager2
    pager.setCurrentItem(at, false)
    val list = pager.getChildAt(0) as RecyclerView
    // A holder exists only once the page at that position is bound after the jump. Waiting for it
    // here means the !! below always has a holder to read.
    waitFor("the banner's page") { list.findViewHolderForAdapterPosition(at) != null }
    return list.findViewHolderForAdapterPosition(at)!!.itemView
}

/** The register prompt on show. */
fun AppTest.prompt(): AlertDialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
    .last { it.isShowing && "注册登录，查看为你推荐的产品" in texts(it.window!!.decorView) }

/**
 * Every row must hold a tvName TextView; a row without one fails the lookup rather than being
 * skipped.
 */
fun names(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.tvName).text.toString() }

class HomeTest : AppTest() {

    /** A guest taps 去注册 on the prompt and logs in. */
    private fun logInFromPrompt(main: MainActivity) {
        // Idling the main looper lets the work posted by the button click run before logIn goes
        // on.
        prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        logIn(main)
    }

    /** The feed for a guest, then the user's sections, a ranking tab, pull to refresh. */
    @Test
    fun feed() {
        val main = launch()
        val home = main.top().requireView()
        val weekly = home.findViewById<RecyclerView>(R.id.rvWeekly)
        // Waits for both lists before reading any of them; the guest's weekly ranking holds 10
        // rows and the articles 4.
        waitFor("the feed") { rows(weekly).size == 10 && rows(home.findViewById(R.id.rvArticle)).size == 4 }
        // realCount counts the banner's data pages, which here is 3 for the main banner and for
        // the new products.
        assertEquals(3, home.findViewById<Banner<*, *>>(R.id.banner).realCount)
        assertEquals(3, home.findViewById<Banner<*, *>>(R.id.rvNewProduct).realCount)
        assertEquals("水杨酸控油洁面", names(weekly)[0])
        val tabs = home.findViewById<TabLayout>(R.id.tlWeekly)
        // Tab 4, tapped below, is the last of these five tabs, so only its one product stays in
        // the ranking.
        assertEquals(listOf("全部", "洁面", "化妆水", "面霜", "口红"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertTrue("油皮夏日控油清单" in texts(home.findViewById<View>(R.id.rvCommunity)))
        // The for-you section stays hidden for a guest and is checked again only after the login.
        assertFalse(home.findViewById<View>(R.id.forYouView).isShown)

        tabs.getTabAt(4)!!.view.performClick()
        waitFor("the lipsticks") { names(weekly) == listOf("魅可柔感哑光唇膏") }

        logInFromPrompt(main)
        val forYou = home.findViewById<RecyclerView>(R.id.rvProductForYou)
        waitFor("the for-you set") { names(forYou) == listOf("氨基酸洁面乳", "补水保湿爽肤水", "修护保湿面霜") }
        assertEquals("268 元", home.findViewById<TextView>(R.id.tvPrice).text)
        val picks = home.findViewById<RecyclerView>(R.id.rvProductNameNearly)
        waitFor("the picks") { rows(picks).map { (it as TextView).text } == listOf("洁面", "化妆水") }
        // The picks are tapped only once the view model's recently-viewed result has arrived.
        // Index 1 is the second pick, so the recently viewed list narrows to the toners.
        waitFor("recently viewed") { (main.top() as HomeFragment).viewModel.todayViewSuccess.value != null }
        rows(picks)[1].performClick()
        waitFor("the toners viewed") { names(home.findViewById(R.id.rvProductNearly)) == listOf("补水保湿爽肤水") }

        // Opening the lipstick's page records a browse, which the server's product detail reports
        // as a hit count of 1.
        row(weekly, "魅可柔感哑光唇膏").performClick()
        waitFor("the browse record") { api("product/detail?product_id=10")["pro_HitCnt"].asInt == 1 }
        main.onBackPressed()
        waitFor("home") { main.top() is HomeFragment }
        // After the refresh, the viewed lipstick's category leads the picks. Each list keeps its
        // usual size, so the refresh reloads the lists rather than appending to them.
        pull(home.findViewById(R.id.refreshLayout))
        waitFor("lipstick among the picks") { rows(picks).map { (it as TextView).text } == listOf("口红", "洁面", "化妆水") }
        waitFor("the lists reloaded once") { names(weekly).size == 10 && rows(home.findViewById(R.id.rvCommunity)).size == 4 }
    }

    /** Recently viewed is hidden while nothing is viewed, and shows after a product is viewed and home refreshed. */
    @Test
    fun recentlyViewedShowsAgain() {
        // Drops from the seed every mark starting with browse:, so the user starts with no browse
        // records. Adding under the same key replaces the old array.
        reseed { seed -> seed.add("marks", JsonArray().apply { seed.getAsJsonArray("marks").filterNot { it.asString.startsWith("browse:") }.forEach { add(it) } }) }
        val main = launchLoggedIn()
        val home = main.top().requireView()
        val section = home.findViewById<View>(R.id.productNearlyLayout)
        // Waits for the recently-viewed result as well as the ranking, so the hidden check below
        // can't pass just because nothing has loaded yet.
        waitFor("nothing viewed") { (main.top() as HomeFragment).viewModel.todayViewSuccess.value != null && rows(home.findViewById(R.id.rvWeekly)).size == 10 }
        assertFalse(section.isShown)
        row(home.findViewById(R.id.rvWeekly), "魅可柔感哑光唇膏").performClick()
        waitFor("the browse record") { api("product/detail?product_id=10")["pro_HitCnt"].asInt == 1 }
        main.onBackPressed()
        waitFor("home") { main.top() is HomeFragment }
        // The section shows again only after the refresh fetches the new browse record.
        pull(home.findViewById(R.id.refreshLayout))
        waitFor("recently viewed again") { section.isShown }
    }

    /** The guest's register prompt; the user's daily popup once a day. */
    @Test
    fun registerPromptAndDailyPopup() {
        // Logs in on the first launch, so the relaunches below come as the user for whom the daily
        // popup is meant.
        logInFromPrompt(launch())
        // getShownDialogs keeps every dialog shown so far, so this count grows by one for each
        // popup instead of reflecting only the current one.
        fun popups() = ShadowDialog.getShownDialogs().count { "新人礼包" in texts(it.window!!.decorView) }
        fun relaunch() = launch().let { main -> waitFor("home") { rows(main.view(R.id.rvArticle)).size == 4 } }
        relaunch()
        waitFor("the popup") { popups() == 1 }
        val cache = Injector.get(AppCache::class.java)
        // Showing the popup stores today's date in the cache under dateDialy, in the form Utils
        // gives.
        assertEquals(Utils.getDateWithoutTimeUsingFormat(), cache.dateDialy)
        relaunch()
        // A second launch on the same day finds today's date stored and shows no new popup.
        assertEquals(1, popups())
        // A past date makes the next launch count as a new day, so a second popup appears.
        cache.dateDialy = "2000-01-01"
        relaunch()
        waitFor("the next day's popup") { popups() == 2 }
    }

    /** Taps on the home screen and expects [screen], then goes back. */
    private fun opens(main: MainActivity, screen: Class<*>, tap: (View) -> Unit) {
        // tap receives the view of whatever is on top, which is home because each call ends by
        // returning there.
        tap(main.top().requireView())
        waitFor(screen.simpleName) { screen.isInstance(main.top()) }
        main.onBackPressed()
        waitFor("home after ${screen.simpleName}") { main.top() is HomeFragment }
    }

    /** Every entry and item opens its screen; counts follow what those screens change. */
    @Test
    fun entriesAndItems() {
        val main = launch()
        logInFromPrompt(main)
        val home = main.top().requireView()
        // Each entry is tapped on home in turn. The ids are distinct keys, while
        // SearchMainFragment and CheckFragment are each reached from two entries.
        mapOf(
            R.id.btSkinTest to SkinTestFragment::class.java, R.id.btClass to SearchMainFragment::class.java,
            R.id.btShowCase to ShowcaseFragment::class.java, R.id.btSign to CheckFragment::class.java,
            R.id.btRecommend to NewForYouFragment::class.java, R.id.notiLayout to NotificationSwitchFragment::class.java,
            R.id.etSearch to SearchMainFragment::class.java, R.id.btCheck to CheckFragment::class.java,
            R.id.bestReviewerLayout to WebviewFragment::class.java
        ).forEach { (id, screen) -> opens(main, screen) { it.findViewById<View>(id).performClick() } }
        // Banners and item lists are tapped only after the articles and the recently viewed rows
        // have loaded.
        waitFor("the feed") { rows(home.findViewById(R.id.rvArticle)).size == 4 && rows(home.findViewById(R.id.rvProductNearly)).isNotEmpty() }
        opens(main, WebviewFragment::class.java) { page(it.findViewById(R.id.banner)).performClick() }
        // Adapter position 3 is the third real page of the looping banner, which leads to the skin
        // test instead of a web page.
        opens(main, SkinTestFragment::class.java) { page(it.findViewById(R.id.banner), 3).performClick() }
        // The small banner is read at adapter position 0, not at the default of 1.
        opens(main, PointMallFragment::class.java) { page(it.findViewById(R.id.bannerSmall), 0).performClick() }
        opens(main, NewProductFragment::class.java) { page(it.findViewById(R.id.rvNewProduct)).performClick() }
        opens(main, ProductFragment::class.java) { rows(it.findViewById(R.id.rvProductForYou))[0].performClick() }
        opens(main, ProductFragment::class.java) { rows(it.findViewById(R.id.rvProductNearly))[0].performClick() }
        opens(main, ArticleDetailFragment::class.java) { rows(it.findViewById(R.id.rvArticle))[0].performClick() }
        opens(main, UserInfoFragment::class.java) { rows(it.findViewById(R.id.rvCommunity))[0].findViewById<View>(R.id.ivAvatar).performClick() }
        // The camera permission is granted before the scan tap, and the scan is answered as a
        // scanner would be; the scanned code leads to a web page.
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)
        opens(main, WebviewFragment::class.java) {
            it.findViewById<View>(R.id.ivScan).performClick()
            // Takes the activity the scan tap started for a result and answers it with RESULT_OK
            // and a code under Intents.Scan.RESULT.
            val scan = shadowOf(main).nextStartedActivityForResult
            shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "6901234567010"))
        }

        val weekly = home.findViewById<RecyclerView>(R.id.rvWeekly)
        opens(main, ProductFragment::class.java) {
            row(weekly, "魅可柔感哑光唇膏").performClick()
            waitFor("the product page") { main.top() is ProductFragment }
            val page = main.top().requireView()
            // Storing the product and deleting its one review both reach the lipstick's row on
            // home after the return, as 0 reviews and 1 store.
            page.findViewById<View>(R.id.btStore).performClick()
            waitFor("stored") { page.findViewById<TextView>(R.id.btStore).text == "已收藏" }
            row(page.findViewById(R.id.rvReview), "显白，哑光不拔干。").findViewById<View>(R.id.tvDelete).performClick()
            waitFor("the review removed") { rows(page.findViewById(R.id.rvReview)).isEmpty() }
        }
        assertTrue("点评 0 · 收藏 1" in texts(row(weekly, "魅可柔感哑光唇膏")))
        val post = home.findViewById<RecyclerView>(R.id.rvCommunity)
        opens(main, CommunityDetailFragment::class.java) {
            row(post, "油皮夏日控油清单").performClick()
            waitFor("the note") { main.top() is CommunityDetailFragment && main.view<TextView>(R.id.tvLikeNumber).text == "0" }
            // The like made on the note shows, after the return, as a count of 1 in the post's row
            // on home.
            main.view<View>(R.id.btLike).performClick()
            waitFor("the heart") { main.view<TextView>(R.id.tvLikeNumber).text == "1" }
        }
        assertTrue("♥ 1" in texts(row(post, "油皮夏日控油清单")))
    }

    /** The filter returns tier 1, 2 or 3 to the for-you list; 换一换 brings the next set in the chosen tier. */
    @Test
    fun priceTiersAndChange() {
        addProducts("12", 60, 130, 400)
        val main = launch()
        logInFromPrompt(main)
        val home = main.top().requireView()
        val price = home.findViewById<TextView>(R.id.tvPrice)
        val list = home.findViewById<RecyclerView>(R.id.rvProductForYou)
        waitFor("the low tier") { price.text == "268 元" }
        // Each tier choice refills the for-you list and its total price. Choosing 0 brings back
        // the first tier's set and price of 268.
        choose(1) { home.findViewById<View>(R.id.btFilter).performClick() }
        assertEquals("679 元", price.text)
        assertEquals(listOf("水杨酸控油洁面", "烟酰胺精华水", "高保湿面霜"), names(list))
        choose(2) { home.findViewById<View>(R.id.btFilter).performClick() }
        assertEquals("2170 元", price.text)
        assertEquals(listOf("奢华洁面霜", "神仙水", "精华面霜"), names(list))
        choose(0) { home.findViewById<View>(R.id.btFilter).performClick() }
        assertEquals("268 元", price.text)
        // Picks tier 1 again so that 换一换 moves to the next set within it, here priced 680, instead
        // of within tier 0.
        choose(1) { home.findViewById<View>(R.id.btFilter).performClick() }
        home.findViewById<View>(R.id.btChange).performClick()
        waitFor("the next middle set") { price.text == "680 元" }
        assertEquals("新品1", names(list)[0])
    }

    /** The tapped row's position is shared by the lists: an event changes a row only when its id is the one at that position. */
    @Test
    fun sharedTapPositionIsGuarded() {
        val main = launch()
        logInFromPrompt(main)
        val home = main.top().requireView()
        val weekly = home.findViewById<RecyclerView>(R.id.rvWeekly)
        // Opening a note sets the shared tap position. The lipstick's counts just below are the
        // reference that every later event must leave unchanged.
        opens(main, CommunityDetailFragment::class.java) { row(it.findViewById(R.id.rvCommunity), "敏感肌的洁面分享").performClick() }
        val counts = "点评 1 · 收藏 0"
        assertTrue(counts in texts(row(weekly, "魅可柔感哑光唇膏")))

        /** The seeded user has stored this product already: the first tap takes it out. */
        fun store(text: String) {
            // The store state flips on each tap, so the first call below sees 收藏 and the second
            // sees 已收藏 again.
            val store = openRanked(main, "水杨酸控油洁面").findViewById<TextView>(R.id.btStore)
            store.performClick()
            waitFor(text) { store.text == text }
            main.onBackPressed()
            // Child 0 of the bottom menu brings back the home tab.
            main.findViewById<ViewGroup>(R.id.viewBottomMenu).getChildAt(0).performClick()
        }
        store("收藏")
        waitFor("home") { main.top() is HomeFragment }
        assertTrue(counts in texts(row(weekly, "魅可柔感哑光唇膏")))

        // With only the lipstick listed, it sits at position 0. A store event on another product
        // must still leave this row as it was.
        home.findViewById<TabLayout>(R.id.tlWeekly).getTabAt(4)!!.view.performClick()
        waitFor("the lipsticks") { names(weekly) == listOf("魅可柔感哑光唇膏") }
        store("已收藏")
        waitFor("home") { main.top() is HomeFragment }
        assertTrue(counts in texts(row(weekly, "魅可柔感哑光唇膏")))

        opens(main, CommunityDetailFragment::class.java) {
            row(it.findViewById(R.id.rvCommunity), "敏感肌的洁面分享").performClick()
            waitFor("the note") { main.top() is CommunityDetailFragment }
            // Deleting a review of another product from inside the note is one more event the
            // lipstick row must ignore.
            row(main.view(R.id.rvProduct), "氨基酸洁面乳").performClick()
            waitFor("the product page") { main.top() is ProductFragment }
            row(main.view(R.id.rvReview), "泡沫细腻，洗完不紧绷，敏感期也能用。").findViewById<View>(R.id.tvDelete).performClick()
            waitFor("the review removed") { rows(main.view(R.id.rvReview)).isEmpty() }
            main.onBackPressed()
        }
        assertTrue(counts in texts(row(weekly, "魅可柔感哑光唇膏")))

        home.findViewById<TabLayout>(R.id.tlWeekly).getTabAt(0)!!.view.performClick()
        waitFor("the whole ranking") { rows(weekly).size == 10 }
        // Opening row 5 leaves the tap position at 5 before the articles are used. Child 2 of the
        // bottom menu opens the articles.
        opens(main, ProductFragment::class.java) { rows(weekly)[5].performClick() }
        main.findViewById<ViewGroup>(R.id.viewBottomMenu).getChildAt(2).performClick()
        waitFor("the articles") { main.top() is ArticleFragment }
        row(main.view(R.id.rvArticle), "换季护肤三步走").performClick()
        waitFor("the article's comments") { main.top() is ArticleDetailFragment && "共1条评论" in texts(main.top().requireView()) }
        main.findViewById<ViewGroup>(R.id.viewBottomMenu).getChildAt(0).performClick()
        // The comment count the article screen shows also reaches the article's row on home, as 评论
        // 1.
        waitFor("home") { main.top() is HomeFragment && "评论 1" in texts(row(home.findViewById(R.id.rvArticle), "换季护肤三步走")) }
    }
}
