/*
 * Provides the shared helpers for these UI checks, and tests the category search and the product
 * review form. MainActivity.top finds the screen on top of the selected tab, and view looks ids up
 * in that screen. row, choose and logIn wait for a row, tap dialog items and complete the separate
 * login activity. openRanked reaches a product page through the ranking, and api reads the saved
 * data straight from the backend, so a check can confirm what the form sent. The review checks
 * then go through rating, keywords, photos, text length and submission.
 */
package com.app.youzhuang

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.fragment.product.CommentProductFragment
import com.app.youzhuang.views.fragment.product.NewCommentProductFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.search.NewSearchCategoryFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** The screen on top of the selected bottom-menu entry. */
fun MainActivity.top(): Fragment =
    supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!

/**
 * requireView throws when the top screen has no view yet.
 */
fun <T : View> MainActivity.view(id: Int): T = top().requireView().findViewById(id)

/**
 * These are the laid-out child views, that is, the rows on screen, not all the adapter's items.
 */
fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

/** The row of the list showing [text]. */
fun AppTest.row(list: RecyclerView, text: String): View {
    // Waits first, so that first on the next line does not throw while the list is still loading.
    waitFor("a row with $text") { rows(list).any { text in texts(it) } }
    return rows(list).first { text in texts(it) }
}

/** Opens a dialog with [open] and taps its item [item]. */
fun AppTest.choose(item: Int, open: () -> Unit) {
    // The previous dialog is remembered so the wait passes only for a newly shown dialog, not one
    // left over from an earlier step.
    val old = ShadowDialog.getLatestDialog()
    open()
    waitFor("a dialog") { ShadowDialog.getLatestDialog().let { it != null && it !== old && it.isShowing } }
    (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, 0)
    // Idling the main looper lets the effects of the item click run before the caller goes on.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Logs the seeded user in on the login screen [from] just opened. */
fun AppTest.logIn(from: Activity) {
    // Drains the started activities until one targets LoginActivity. If none does, the sequence
    // ends at null and first throws.
    val intent = generateSequence { shadowOf(from).nextStartedActivity }.first { it.component?.className == LoginActivity::class.java.name }
    // The login screen is built from the intent the app started, so it gets the extras the app
    // passed.
    val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    login.findViewById<EditText>(R.id.etPhone).setText("13800000000")
    login.findViewById<EditText>(R.id.etPassword).setText("123456")
    login.findViewById<View>(R.id.btLogin).performClick()
    // The login screen finishes only after a successful login.
    waitFor("the login") { login.isFinishing }
}

/** Ranking entry → the product's row → its page. */
fun AppTest.openRanked(main: MainActivity, name: String): View {
    (main.findViewById<ViewGroup>(R.id.viewBottomMenu).getChildAt(1)).performClick()
    // Entry 1 of the bottom menu opens the ranking.
    row(main.view(R.id.rvProduct), name).performClick()
    // Waits until the product page is on top and shows the product's name.
    waitFor("the product page") { (main.top() as? ProductFragment)?.view?.let { name in texts(it) } == true }
    return main.top().requireView()
}

/** The stand-in's reply data for [path]. */
fun AppTest.api(path: String): JsonObject =
    JsonParser.parseString(URL(server.url() + path).readText()).asJsonObject.getAsJsonObject("data")

/**
 * Returns null when no toast has been shown.
 */
fun toast(): String? = ShadowToast.getTextOfLatestToast()

class SearchReviewTest : AppTest() {

    // Reads the second text of each visible row.
    private fun names(main: MainActivity) = rows(main.view(R.id.rvProduct)).map { texts(it)[1] }

    /** Release → 写点评 → category search: category, sort, text; a result → login → the review form. */
    @Test
    fun categorySearchLeadsToReview() {
        val main = launch()
        // Release, then item 0, 写点评, opens the category search, which starts with three cleansers.
        choose(0) { main.findViewById<View>(R.id.mReleaseButton).performClick() }
        waitFor("the cleansers") { main.top() is NewSearchCategoryFragment && names(main).size == 3 }
        // Item 2 of the category dialog selects the toners, and the label shows #化妆水.
        choose(2) { main.view<View>(R.id.tvCategory).performClick() }
        assertEquals("#化妆水", main.view<TextView>(R.id.tvCategory).text)
        waitFor("the toners") { "神仙水" in names(main) }
        // Item 3 of the sort dialog orders the products newest first.
        choose(3) { main.view<View>(R.id.tvSort).performClick() }
        waitFor("newest first") { names(main) == listOf("神仙水", "烟酰胺精华水", "补水保湿爽肤水") }
        // The search runs from the keyboard's search action, not from a button.
        main.view<EditText>(R.id.etSearch).apply { setText("神仙") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("the text search") { names(main) == listOf("神仙水") }
        // As a guest the tap starts the login screen; the second tap, once logged in, opens the
        // review form.
        row(main.view(R.id.rvProduct), "神仙水").performClick()
        logIn(main)
        row(main.view(R.id.rvProduct), "神仙水").performClick()
        waitFor("the review form") { main.top() is NewCommentProductFragment }
        assertTrue("神仙水" in texts(main.top().requireView()))
    }

    /** Product page → 写点评: stars with their label, a keyword, a photo, 30 characters → saved and listed. */
    @Test
    fun writeReview() {
        val main = launch()
        val page = openRanked(main, "高保湿面霜")
        // As a guest the review button opens login first, then opens the form.
        page.findViewById<View>(R.id.btComment).performClick()
        logIn(main)
        page.findViewById<View>(R.id.btComment).performClick()
        waitFor("the review form") { main.top() is NewCommentProductFragment }
        rate(main, 4)
        // Four stars give the label 好用.
        assertEquals("好用", main.view<TextView>(R.id.tvRate).text)
        val chips = main.view<ViewGroup>(R.id.keywordLayout)
        waitFor("the keywords") { chips.childCount == 6 }
        val chip = (0 until chips.childCount).map { chips.getChildAt(it) as TextView }.first { it.text == "保湿" }
        waitFor("the keywords laid out") { chip.isLaidOut }
        // The chip must be wide enough for its padding and its whole text, so the keyword is not
        // cut off.
        assertTrue(chip.width >= chip.paddingLeft + chip.paddingRight + chip.paint.measureText("保湿"))
        chip.performClick()
        addPhoto(main)
        val text = "质地轻薄好吸收，保湿一整天，冬天用也不干，回购第三瓶了！"
        main.view<EditText>(R.id.etComment).setText(text)
        // The counter shows the characters left: the text has 28 characters, so it reads 472/500.
        // That is also above the minimum of 20.
        assertEquals("${500 - text.length}/500", main.view<TextView>(R.id.tvNumberText).text)
        main.view<View>(R.id.btSubmit).performClick()
        waitFor("the product's reviews") { main.top() is CommentProductFragment }
        assertEquals("评论成功", toast())
        main.onBackPressed()
        waitFor("the review on the product page") { main.top() is ProductFragment && text in texts(main.top().requireView()) }
        // Reads the newest review of the product queried as id 8 straight from the backend and
        // checks the saved text, grade, keyword and photo.
        val saved = api("product/get_reviews?product_id=8").getAsJsonArray("reviews")[0].asJsonObject
        assertEquals(text, saved["content"].asString)
        assertEquals(4.0, saved["grade"].asDouble, 0.0)
        assertEquals("[\"保湿\"]", saved["keywords"].toString())
        assertEquals(1, saved.getAsJsonArray("img_file").size())
    }

    /** The form's limits: 20–500 characters, a rating, and photos up to the grid's limit. */
    @Test
    fun reviewFormLimits() {
        val main = launch()
        val page = openRanked(main, "高保湿面霜")
        page.findViewById<View>(R.id.btComment).performClick()
        logIn(main)
        page.findViewById<View>(R.id.btComment).performClick()
        waitFor("the review form") { main.top() is NewCommentProductFragment }
        val comment = main.view<EditText>(R.id.etComment)
        val submit = main.view<View>(R.id.btSubmit)
        // Ten characters are below the minimum of 20.
        comment.setText("1234567890")
        submit.performClick()
        assertEquals("评论不能少于20字哦", toast())
        // Twenty characters pass the length check, and the missing rating is reported next.
        comment.setText("好".repeat(20))
        submit.performClick()
        waitFor("the rating asked for") { toast() == "请为产品评分" }
        rate(main, 5)
        assertEquals("强力推荐！超好用", main.view<TextView>(R.id.tvRate).text)
        // 501 characters leave 500 - 501 = -1 in the counter, and submitting is refused.
        comment.setText("好".repeat(501))
        assertEquals("-1/500", main.view<TextView>(R.id.tvNumberText).text)
        submit.performClick()
        assertEquals("评论不能大于500字哦", toast())
        // None of the refused submissions saved a review.
        assertEquals(0, api("product/get_reviews?product_id=8").getAsJsonArray("reviews").size())

        val grid = main.view<RecyclerView>(R.id.mRecyclerView)
        // Nine photos fill the grid, after which no add slot is shown.
        repeat(9) { addPhoto(main) }
        waitFor("the full grid") { rows(grid).size == 9 && rows(grid).none { it.findViewById<View>(R.id.tvAdd).isShown } }
        // Deleting a photo leaves eight photos plus an add slot again in the last position.
        rows(grid)[0].findViewById<View>(R.id.tvDel).performClick()
        waitFor("a free slot again") { rows(grid).size == 9 && rows(grid).last().findViewById<View>(R.id.tvAdd).isShown }
    }

    /** Taps the form's rating bar on star [stars]. */
    private fun rate(main: MainActivity, stars: Int) {
        // Aims at the middle of star n, counting 28 dp per star. For 4 stars that is 3.5 × 28 = 98
        // dp, turned into pixels by the screen density.
        val x = (stars - 0.5f) * 28 * main.resources.displayMetrics.density
        // A single ACTION_DOWN at that x is enough for the rating bar to set its value.
        main.view<View>(R.id.ratingBar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1f, 0))
    }

    /** Taps the grid's free slot, picks 相册, and returns a tiny image as the gallery's result. */
    private fun addPhoto(main: MainActivity) {
        val grid = main.view<RecyclerView>(R.id.mRecyclerView)
        // Photos are counted as the rows whose add label is hidden. The wait at the end compares
        // against this count.
        val shown = rows(grid).count { !it.findViewById<View>(R.id.tvAdd).isShown }
        val slot = rows(grid).first { it.findViewById<View>(R.id.tvAdd).isShown }
        // Item 0 of the source dialog is 相册.
        choose(0) { slot.performClick() }
        val request = shadowOf(main).nextStartedActivityForResult
        val file = File(main.cacheDir, "pick.png")
        // Writes a 4×4 PNG into the cache, so the form gets a real file to read.
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Answers the exact request the form started, with RESULT_OK and the file's Uri as the
        // picked image.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitFor("the photo in the grid") { rows(grid).count { !it.findViewById<View>(R.id.tvAdd).isShown } == shown + 1 }
    }
}
