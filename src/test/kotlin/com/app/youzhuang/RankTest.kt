/*
 * Drives the ranking tab, its category, skin-type and age filters, its paging and the for-you
 * screen through the launched main activity, and checks what the lists show. The helpers open the
 * ranking from the bottom menu and wait for its first ten rows. They also pick a filter from its
 * popup menu and tap a category tab, so each check starts from a loaded list. addProducts reseeds
 * the backend before launch, so the paging check has a second, short page to load. Row lookups,
 * waits and logins come from AppTest and the helpers in SearchReviewTest.kt.
 */
package com.app.youzhuang

import android.os.Looper
import android.support.core.functional.Navigable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment
import com.app.youzhuang.views.fragment.home.HomeFragment
import com.app.youzhuang.views.fragment.product.NewProductFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.rank.NewForYouFragment
import com.app.youzhuang.views.fragment.rank.NewRankListFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.google.android.material.tabs.TabLayout
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration

/** Restarts the stand-in with products 新品0, 新品1, ... of category [cate] added at [prices]. */
fun AppTest.addProducts(cate: String, vararg prices: Int) = reseed { seed ->
    val products = seed.getAsJsonArray("products")
    // Each price adds one product: with prices 60, 130 and 400 the loop adds 新品0, 新品1 and 新品2 with
    // pro_No 11, 12 and 13.
    prices.forEachIndexed { n, price ->
        products.add(products[0].asJsonObject.deepCopy().apply {
            // deepCopy gives every new product its own JSON object, so setting its properties
            // leaves products[0] and the other copies unchanged.
            addProperty("pro_No", 11 + n); addProperty("pro_ProductNm", "新品$n"); addProperty("pro_catehiNo", cate); addProperty("pro_Price", price)
        })
    }
}

class RankTest : AppTest() {

    /**
     * Clicks the child at position entry of the bottom menu. Here 0 opens home and 1 opens the
     * ranking.
     */
    private fun menu(main: MainActivity, entry: Int) = main.findViewById<ViewGroup>(R.id.viewBottomMenu).getChildAt(entry).performClick()

    private fun rankTab(main: MainActivity): View {
        menu(main, 1)
        // Waiting for ten rows means the first page has been loaded before any check reads the
        // list.
        waitFor("the ranking") { main.top() is NewRankListFragment && rows(main.view(R.id.rvProduct)).size == 10 }
        return main.top().requireView()
    }

    /** Picks [item] of the 根据类别 / 根据肤质 / 根据年龄 menu. */
    private fun filter(screen: View, item: Int) {
        screen.findViewById<View>(R.id.mCategoryFilter).performClick()
        // The popup is not really drawn, so the click is handed straight to the menu's item
        // listener through its shadow.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(item))
    }

    /**
     * The !! fails at once when the tab bar has fewer than n + 1 tabs.
     */
    private fun tab(screen: View, n: Int) = screen.findViewById<TabLayout>(R.id.tlCategory).getTabAt(n)!!.view.performClick()

    /** The ranking by category tab, by skin type, by age, each kept by a refresh; the rules page. */
    @Test
    fun rankingByCategorySkinAndAge() {
        val main = launch()
        val screen = rankTab(main)
        val list = screen.findViewById<RecyclerView>(R.id.rvProduct)
        // With no tab or filter chosen yet, the category ranking's first product comes first.
        assertEquals("水杨酸控油洁面", names(list)[0])
        tab(screen, 4)
        waitFor("the lipsticks") { names(list) == listOf("魅可柔感哑光唇膏") }
        // Item 1 switches to the skin-type ranking, and the filter button then shows that label.
        filter(screen, 1)
        assertEquals("根据肤质", screen.findViewById<TextView>(R.id.mCategoryFilter).text)
        waitFor("dry skin") { names(list).size == 10 && names(list)[0] == "氨基酸洁面乳" }
        tab(screen, 1)
        waitFor("oily skin") { names(list).size == 10 && names(list)[0] == "水杨酸控油洁面" }
        // Pulls to refresh, waits for a full page, then idles the main looper for one second so
        // delayed posts also land before the top name is read.
        val refreshed = {
            pull(screen.findViewById(R.id.refreshLayout))
            waitFor("the refresh") { list.adapter!!.itemCount == 10 }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            names(list)[0]
        }
        // After a refresh the skin ranking keeps the tab chosen before, not its first tab.
        assertEquals("水杨酸控油洁面", refreshed())
        filter(screen, 2)
        // The age filter starts a load, so the list is read only after the refresh indicator has
        // stopped.
        waitFor("all ages") { !screen.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing }
        assertEquals("水杨酸控油洁面", refreshed())
        tab(screen, 1)
        waitFor("the teens") { names(list).size == 10 && names(list)[0] == "修护保湿面霜" }
        screen.findViewById<View>(R.id.ivGuize).performClick()
        waitFor("the rules page") { main.top() is WebviewFragment }
    }

    /** The next page is the adapter's count / 10 + 1 in every mode; a short page ends it; refresh starts again at 1. */
    @Test
    fun loadMoreFollowsThePageCursor() {
        // Three extra products are added, so the ranking has ten rows on page 1 and three on page
        // 2 in every mode.
        addProducts("12", 60, 130, 400)
        val main = launch()
        val screen = rankTab(main)
        val list = screen.findViewById<RecyclerView>(R.id.rvProduct)
        val scroll = screen.findViewById<NestedScrollView>(R.id.scrollView)
        // Mode 0 is the category ranking that is already shown; modes 1 and 2 are picked from the
        // filter popup.
        for (mode in 0..2) {
            if (mode > 0) filter(screen, mode)
            waitFor("page 1") { rows(list).size == 10 }
            // Scrolling far past the end asks for the next page. With ten items and a page size of
            // ten that is 10 / 10 + 1 = 2.
            scroll.scrollTo(0, 100_000)
            waitFor("page 2") { rows(list).size == 13 }
            // Thirteen distinct names show that page 2 added new products and did not repeat page
            // 1.
            assertEquals(13, names(list).toSet().size)
            scroll.scrollTo(0, 100_000)
            // The pause gives a page-3 request time to arrive if one were made. The 3-row page was
            // shorter than 10, so paging has ended and the count must stay 13.
            Thread.sleep(300)
            waitFor("no page 3") { rows(list).size == 13 }
            // A refresh starts again at page 1, so each mode begins with ten rows.
            pull(screen.findViewById(R.id.refreshLayout))
            waitFor("page 1 again") { rows(list).size == 10 }
        }
    }

    /** As a tab it keeps the bottom menu; as a child screen it hides it and has its own back bar. */
    @Test
    fun tabAndChildScreen() {
        val main = launch()
        val bottom = main.findViewById<View>(R.id.viewBottomMenu)
        rankTab(main)
        // As a tab the ranking keeps the bottom menu and hides the app action bar.
        assertTrue(bottom.isShown)
        assertFalse(main.view<View>(R.id.appActionBar).isShown)
        menu(main, 0)
        // Opens the ranking on top of home as a child screen, not as a tab.
        NewRankListFragment.show(main.top() as Navigable, true)
        waitFor("the child ranking") { main.top() is NewRankListFragment && rows(main.view(R.id.rvProduct)).size == 10 }
        assertFalse(bottom.isShown)
        // As a child screen it hides both the bottom menu and the release button.
        assertFalse(main.findViewById<View>(R.id.mReleaseButton).isShown)
        // The back button in the child's own action bar returns to home, and the bottom menu comes
        // back.
        main.view<View>(R.id.appActionBar).findViewById<View>(R.id.abBack).performClick()
        waitFor("home") { main.top() is HomeFragment }
        assertTrue(bottom.isShown)
    }

    /** For-you's hot searches, suggestions and articles; a suggestion's count follows the product page. */
    @Test
    fun forYou() {
        val main = launch()
        // Dismisses the prompt shown at launch with its negative button, so the recommend button
        // can be tapped.
        prompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // As a guest this tap only starts the login screen. logIn completes it, and the second tap
        // opens for-you.
        main.view<View>(R.id.btRecommend).performClick()
        logIn(main)
        main.view<View>(R.id.btRecommend).performClick()
        waitFor("for-you") { main.top() is NewForYouFragment }
        val screen = main.top().requireView()
        val suggestions = screen.findViewById<RecyclerView>(R.id.rvChoiceProduct)
        // Nine suggestions and four articles are expected from the seeded data.
        waitFor("the lists") { rows(suggestions).size == 9 && rows(screen.findViewById(R.id.rvArticle)).size == 4 }
        assertEquals(5, screen.findViewById<Banner<*, *>>(R.id.rvNewProduct).realCount)
        assertEquals(listOf("魅可柔感哑光唇膏", "修护保湿面霜"), names(suggestions).take(2))

        // Taps the shown banner page, then goes back to check that the article and suggestion rows
        // open their own screens.
        page(screen.findViewById(R.id.rvNewProduct)).performClick()
        waitFor("the new product") { main.top() is NewProductFragment }
        main.onBackPressed()
        row(screen.findViewById(R.id.rvArticle), "烟酰胺到底怎么用").performClick()
        waitFor("the article") { main.top() is ArticleDetailFragment }
        main.onBackPressed()
        row(suggestions, "修护保湿面霜").performClick()
        waitFor("the product page") { main.top() is ProductFragment }
        val store = main.view<TextView>(R.id.btStore)
        store.performClick()
        // The store button's text changes once the product is stored.
        waitFor("stored") { store.text == "已收藏" }
        main.onBackPressed()
        // Back on for-you, the suggestion row shows the new store count of 1 beside its review
        // count.
        waitFor("the count on for-you") { main.top() is NewForYouFragment && "点评 1 · 收藏 1" in texts(row(suggestions, "修护保湿面霜")) }
    }
}
