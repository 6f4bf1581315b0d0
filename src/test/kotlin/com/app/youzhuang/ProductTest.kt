/*
 * Robolectric tests drive MainActivity through one ranked lipstick's product page after logging in
 * from the profile tab, so that store, like and delete run as a signed-in user. Each step clicks a
 * real view and then waits on shown text. The info line's rating, review and store counts are
 * checked after every change, and api reads the server's browse count back. The second test
 * presses back to the ranking and checks that its row shows the same changed counts, so the page's
 * edits must reach the list it came from.
 */
package com.app.youzhuang

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.fragment.product.ProductFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class ProductTest : AppTest() {

    /** Logs in through the profile entry, as a guest does; the menu then goes back to home. */
    private fun logInFromProfile(main: MainActivity) {
        // Child 4 of the bottom menu is the profile entry; tapping it as a guest leads into the
        // flow that logIn completes.
        main.findViewById<ViewGroup>(R.id.viewBottomMenu).getChildAt(4).performClick()
        logIn(main)
        // Advances the main looper by 200 ms so the posted return to home runs before the caller
        // looks for the ranked product.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /** The product page: info, store toggle, browse record, reviews with like and removal, ingredients. */
    @Test
    fun productPage() {
        val main = launch()
        logInFromProfile(main)
        val page = openRanked(main, "魅可柔感哑光唇膏")
        val info = page.findViewById<TextView>(R.id.tvInfo)
        // The seeded product starts with one review rated 5 and no stores; later steps compare
        // against these counts.
        waitFor("the product's info") { info.text == "评分 5.0 · 点评 1 · 收藏 0" }
        assertTrue("魅可" in texts(page))
        // Opening the page records a view on the server: product 10's pro_HitCnt becomes 1, read
        // back through product/detail.
        waitFor("the browse record") { api("product/detail?product_id=10")["pro_HitCnt"].asInt == 1 }

        val store = page.findViewById<TextView>(R.id.btStore)
        // The store button toggles: the first click stores and raises the store count to 1, and
        // the second click takes it back to 0.
        store.performClick()
        waitFor("stored") { store.text == "已收藏" && info.text == "评分 5.0 · 点评 1 · 收藏 1" }
        store.performClick()
        waitFor("unstored") { store.text == "收藏" && info.text == "评分 5.0 · 点评 1 · 收藏 0" }

        // row finds the review list's row that holds the seeded review's text; like and delete
        // both act on that row.
        val review = row(page.findViewById(R.id.rvReview), "显白，哑光不拔干。")
        review.findViewById<View>(R.id.tvLike).performClick()
        waitFor("liked") { "已赞 1" in texts(review) }
        review.findViewById<View>(R.id.tvDelete).performClick()
        // Deleting the only review empties the list and resets the rating too: with no reviews the
        // score reads 0.0, not the old 5.0.
        waitFor("the review removed") { rows(page.findViewById<RecyclerView>(R.id.rvReview)).isEmpty() && info.text == "评分 0.0 · 点评 0 · 收藏 0" }
        assertEquals("删除成功", toast())

        // choose(1) answers the chooser that the ingredients button opens with its entry at index
        // 1; the dialog must then hold exactly two texts, the ingredient's name and its detail
        // text.
        choose(1) { page.findViewById<View>(R.id.btElements).performClick() }
        waitFor("the ingredient's info") {
            ShadowDialog.getLatestDialog().let { it.isShowing && texts(it.window!!.decorView) == listOf("羟苯甲酯", "METHYLPARABEN\n防腐剂\n4") }
        }
    }

    /** The ranking row's counts follow what the product page changes. */
    @Test
    fun countsFollowOnRanking() {
        val main = launch()
        logInFromProfile(main)
        val name = "魅可柔感哑光唇膏"
        val page = openRanked(main, name)
        page.findViewById<View>(R.id.btStore).performClick()
        waitFor("stored") { page.findViewById<TextView>(R.id.btStore).text == "已收藏" }
        // One store and the removal of the only review should leave the ranking row at 0 reviews
        // and 1 store.
        row(page.findViewById(R.id.rvReview), "显白，哑光不拔干。").findViewById<View>(R.id.tvDelete).performClick()
        waitFor("the review removed") { rows(page.findViewById<RecyclerView>(R.id.rvReview)).isEmpty() }
        main.onBackPressed()
        // The list is read only once back has popped the product page and the top fragment is no
        // longer ProductFragment.
        waitFor("the ranking") { main.top() !is ProductFragment }
        val list = main.view<RecyclerView>(R.id.rvProduct)
        waitFor("the counts on the ranking") { "点评 0 · 收藏 1" in texts(row(list, name)) }
    }
}
