/*
 * Shared test helpers and UI tests of community notes. The helpers log in, confirm dialogs, post
 * comments, go through the report form, make a small image file, read hearts and swipe lists. The
 * tests cover the user's own note grid, a note opened from home, publishing a note with a draft
 * kept, sharing and like or collect counts. They also cover topic tags, the note menu, and comment
 * paging, replies, deletion and reporting. Results are checked both on screen and through api
 * reads of the server's data.
 */
package com.app.youzhuang

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.core.di.Injector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.form.CommentForm
import com.app.youzhuang.models.form.CommunityForm
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.fragment.community.CreateCommunityFragment
import com.app.youzhuang.views.fragment.community.ReportCommentFragment
import com.app.youzhuang.views.fragment.community.SearchTopicFragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.home.HomeFragment
import com.app.youzhuang.views.fragment.profile.creation.CreationFragment
import com.etsy.android.grid.StaggeredGridView
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Logs the seeded user in through the repository the login screen uses, and starts the app. */
fun AppTest.launchLoggedIn(): MainActivity {
    // Logging in before launch makes the app start with the seeded user's session already in
    // place.
    Injector.get(AuthRepository::class.java).login("13800000000", "123456")
    return launch()
}

/** Opens a dialog with [open] and taps its confirming button. */
fun AppTest.confirm(open: () -> Unit) {
    // Remembers the current dialog, so the wait only ends for a different dialog that is actually
    // showing.
    val old = ShadowDialog.getLatestDialog()
    open()
    // The new dialog must be an androidx AlertDialog for the cast, and its positive button is the
    // one tapped.
    waitFor("a dialog") { ShadowDialog.getLatestDialog().let { it != null && it !== old && it.isShowing } }
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
}

/** Writes [text] in the screen's comment box and sends it. */
fun postComment(page: View, text: String) {
    // The comment box opens first, and the send action on the edit text then submits the text.
    page.findViewById<View>(R.id.tvComment).performClick()
    page.findViewById<EditText>(R.id.etComment).apply { setText(text) }.onEditorAction(EditorInfo.IME_ACTION_SEND)
}

/** On the report screen: sending without a reason is refused, with one it is reported and the screen closes. */
fun AppTest.report(main: MainActivity) {
    waitFor("the report form") { main.top() is ReportCommentFragment }
    // The first submit has no reason chosen and has to be refused with a toast.
    main.view<View>(R.id.btSubmit).performClick()
    waitFor("the reason asked for") { toast() == "请选择举报原因" }
    // Picks the first reason in the group before submitting again. Success shows a toast and
    // closes the report screen.
    main.view<RadioGroup>(R.id.rgReason).getChildAt(0).performClick()
    main.view<View>(R.id.btSubmit).performClick()
    waitFor("reported") { toast() == "举报成功" && main.top() !is ReportCommentFragment }
}

/** A tiny image file, as the gallery hands one over. */
fun photo(): File = File(RuntimeEnvironment.getApplication().cacheDir, "note.png").apply {
    // Writes a 4x4 PNG to the same cache file on each call. PNG is lossless, so the quality
    // argument of 100 has no effect.
    outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/**
 * Reads the heart text of a row, such as "♡ 0" when not hearted or "♥ 1" after a heart.
 */
fun heartOf(row: View) = row.findViewById<TextView>(R.id.tvHeart).text.toString()

/** Drags the finger up across the view, as a user scrolls down a list. */
fun swipeUp(v: View) {
    // Touches down one pixel above the bottom, at the horizontal middle.
    val x = v.width / 2f
    v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, v.height - 1f, 0))
    // Ten moves 10 ms apart, each up a tenth of the height. With a height of 1001 the finger goes
    // 1000, 900 and so on down to 0.
    for (i in 1..10) v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, MotionEvent.ACTION_MOVE, x, (v.height - 1f) * (10 - i) / 10, 0))
    // Lifts the finger at the top, 110 ms after it touched down.
    v.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, x, 0f, 0))
}

class CommunityTest : AppTest() {

    private fun openNote(main: MainActivity, title: String): View {
        // Taps the note's row in the home list. The note counts as open once its title shows
        // anywhere in the activity.
        row(main.view(R.id.rvCommunity), title).performClick()
        waitFor("the note") { main.top() is CommunityDetailFragment && title in texts(main) }
        return main.top().requireView()
    }

    /** Profile → 我的创作: the user's notes page by page as the grid scrolls, and a heart on one. */
    @Test
    fun myNotes() {
        val main = launchLoggedIn()
        // Ten new notes, each with a photo, fill the first page, so the seeded note moves to the
        // next one.
        repeat(10) { Injector.get(CommunityRepository::class.java).saveCommunity(CommunityForm("笔记$it", "内容", images = listOf(photo().path))) }
        // The fifth bottom-menu entry opens the profile.
        main.findViewById<ViewGroup>(R.id.viewBottomMenu).getChildAt(4).performClick()
        waitFor("the profile") { main.top().view?.findViewById<View>(R.id.btMyCreation) != null }
        main.view<View>(R.id.btMyCreation).performClick()
        waitFor("my creations") { main.top() is CreationFragment }
        val grid = main.view<StaggeredGridView>(R.id.gvBlog)
        waitFor("the first page") { grid.adapter?.count == 10 }
        // Searches the grid's current children on each call, because scrolling replaces them.
        val note = { (0 until grid.childCount).map(grid::getChildAt).firstOrNull { "敏感肌的洁面分享" in texts(it) } }
        waitFor("the next page") { swipeUp(grid); note() != null }
        // The seeded note starts with two hearts, and one tap makes three, both on screen and in
        // the stored detail.
        assertEquals("♡ 2", heartOf(note()!!))
        note()!!.findViewById<View>(R.id.tvHeart).performClick()
        waitFor("the heart") { heartOf(note()!!) == "♥ 3" }
        assertEquals("3", api("community/detail?community_idx=1")["heart_cnt"].asString)
    }

    /** Home → a note: its image, text, tags and products; a comment listed and counted; following its author. */
    @Test
    fun noteFromHome() {
        val main = launchLoggedIn()
        val page = openNote(main, "油皮夏日控油清单")
        waitFor("its products") { "水杨酸控油洁面" in texts(page) && "烟酰胺精华水" in texts(page) }
        // The note's body text, its two tags and its one-comment header must all show.
        assertTrue(texts(page).containsAll(listOf("水杨酸洁面加清爽水，出油少了一半。", "控油", "油皮", "共1条评论")))
        assertEquals(1, page.findViewById<ViewPager>(R.id.vpImage).adapter!!.count)
        postComment(page, "已下单")
        waitFor("the comment listed and counted") { "已下单" in texts(page) && "共2条评论" in texts(page) }
        // The first comment returned for the note must be the one just posted.
        assertEquals("已下单", api("comment/list_main?community_idx=2").getAsJsonArray("data")[0].asJsonObject["content"].asString)
        val follow = page.findViewById<TextView>(R.id.btFollow)
        // The seeded user already follows the author, so the button first reads 取消. One tap
        // unfollows, and the repository then reports no follow.
        waitFor("following") { follow.text == "取消" }
        follow.performClick()
        waitFor("not following") { follow.text == "关注" }
        assertFalse(Injector.get(CommunityRepository::class.java).followCheck(2).exists)
    }

    /** Release → 写笔记: title, text, a photo, a topic, kept as a draft when left → published under the user's notes. */
    @Test
    fun createNote() {
        val main = launchLoggedIn()
        // Stores a draft holding two products before opening the form, and the form must list
        // both.
        main.appCache.communityForm = CommunityForm(productList = (1..2).map { n -> Product().apply { productId = n; productName = "产品$n" } })
        choose(1) { main.findViewById<View>(R.id.mReleaseButton).performClick() }
        waitFor("the note form") { main.top() is CreateCommunityFragment }
        assertEquals(2, rows(main.view(R.id.rvProduct)).size)
        main.view<EditText>(R.id.etTitle).setText("新面霜")
        main.view<EditText>(R.id.etContent).setText("很滋润")
        // Tapping the only photo row opens a picker. The result handed back carries the file's
        // URI.
        choose(0) { rows(main.view(R.id.rvPhoto)).single().performClick() }
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo())))
        // The picked photo adds a second row next to the first.
        waitFor("the photo") { rows(main.view(R.id.rvPhoto)).size == 2 }
        main.view<View>(R.id.tvTopic).performClick()
        waitFor("the topics") { main.top() is SearchTopicFragment && main.view<ListView>(R.id.lvList).count > 0 }
        val topics = main.view<ListView>(R.id.lvList)
        // Clicks the list position whose adapter item is 保湿.
        topics.performItemClick(null, (0 until topics.count).first { topics.adapter.getItem(it) == "保湿" }, 0)
        waitFor("the topic on the form") { main.top() is CreateCommunityFragment && main.view<TextView>(R.id.tvTopic).text == "#保湿" }
        // Leaving the form with back and then reopening it must restore the title, text, topic and
        // photo from the draft.
        main.onBackPressed()
        choose(1) { main.findViewById<View>(R.id.mReleaseButton).performClick() }
        waitFor("the draft kept") { main.top() is CreateCommunityFragment && main.view<EditText>(R.id.etTitle).text.toString() == "新面霜" }
        assertEquals(listOf("很滋润", "#保湿"), listOf(main.view<EditText>(R.id.etContent).text.toString(), main.view<TextView>(R.id.tvTopic).text))
        assertEquals(2, rows(main.view(R.id.rvPhoto)).size)
        main.view<View>(R.id.btSave).performClick()
        // Publishing shows a toast and returns to home. The user's newest stored note has to carry
        // the title, text, topic array and one file.
        waitFor("published") { toast() == "发布成功" && main.top() is HomeFragment }
        val note = api("community/main_list?mem_No=1").getAsJsonArray("data")[0].asJsonObject
        assertEquals(listOf("新面霜", "很滋润", "[\"保湿\"]"), listOf(note["title"].asString, note["content"].asString, note["topics"].toString()))
        assertEquals(1, note.getAsJsonArray("files").size())
    }

    /** Share hands the note's text on; a note without images shares its text alone. */
    @Test
    fun shareNoteWithoutImages() {
        // Empties the image data of the second seeded note.
        reseed { it.getAsJsonArray("notes")[1].asJsonObject.apply { add("files", JsonArray()); add("imagesizes", JsonArray()) } }
        val main = launch()
        openNote(main, "油皮夏日控油清单").findViewById<View>(R.id.btShare).performClick()
        // The started activity is a chooser, so the share intent itself is its EXTRA_INTENT.
        val shared = shadowOf(main).nextStartedActivityForResult.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text has to start with a space, a newline and a space, followed by the note's
        // body.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(" \n 水杨酸洁面加清爽水，出油少了一半。"))
    }

    /** Like and collect change the counts on the note and on the home list that opened it. */
    @Test
    fun likeAndCollectFollowOnList() {
        val main = launchLoggedIn()
        val page = openNote(main, "油皮夏日控油清单")
        page.findViewById<View>(R.id.btLike).performClick()
        waitFor("liked") { page.findViewById<TextView>(R.id.tvLikeNumber).text == "1" }
        page.findViewById<View>(R.id.btAdd).performClick()
        waitFor("collected") { page.findViewById<TextView>(R.id.tvAddNumber).text == "1" }
        val note = api("community/detail?community_idx=2")
        // Both stored counts go from 0 to 1.
        assertEquals(listOf("1", "1"), listOf(note["heart_cnt"].asString, note["collection_cnt"].asString))
        page.findViewById<View>(R.id.btBack).performClick()
        waitFor("home") { main.top() is HomeFragment }
        // Back on home, the note's row in the list must show the new heart.
        assertEquals("♥ 1", heartOf(row(main.view(R.id.rvCommunity), "油皮夏日控油清单")))
    }

    /** A topic tag lists the notes with that topic only. */
    @Test
    fun topicTag() {
        val main = launchLoggedIn()
        val tags = openNote(main, "敏感肌的洁面分享").findViewById<ViewGroup>(R.id.layoutTag)
        val tag = (0 until tags.childCount).map { tags.getChildAt(it) as TextView }.first { it.text == "保湿" }
        // Widths are only known after layout, so the check waits for it.
        waitFor("the tags laid out") { tag.isLaidOut }
        // The tag must be wide enough for its padding plus the measured text, so the word is not
        // cut.
        assertTrue(tag.width >= tag.paddingLeft + tag.paddingRight + tag.paint.measureText("保湿"))
        tag.performClick()
        waitFor("the topic's notes") { main.top() is SearchTopicFragment && "男生护肤入门" in texts(main) }
        val shown = texts(main.view<View>(R.id.lvList))
        // The topic list must show the note carrying the topic and leave out notes without it.
        assertTrue("敏感肌的洁面分享" in shown && "油皮夏日控油清单" !in shown && "平价面霜测评" !in shown)
    }

    /** The note's menu: the author deletes the note; another's note can be blocked. */
    @Test
    fun noteMenu() {
        val main = launchLoggedIn()
        // This note belongs to the logged-in user, so its menu confirms a delete. Afterwards the
        // user has no notes left.
        confirm { openNote(main, "敏感肌的洁面分享").findViewById<View>(R.id.btReviewMore).performClick() }
        waitFor("deleted") { toast() == "删除成功" && main.top() is HomeFragment }
        assertEquals(0, api("community/main_list?mem_No=1").getAsJsonArray("data").size())
        // Another user's note takes the third choice of its menu, which shows the report toast and
        // returns home.
        choose(2) { openNote(main, "油皮夏日控油清单").findViewById<View>(R.id.btReviewMore).performClick() }
        waitFor("blocked") { toast() == "举报成功" && main.top() is HomeFragment }
        // The blocked note must be missing from the main list, leaving the other two in order.
        assertEquals(listOf("男生护肤入门", "平价面霜测评"), Injector.get(CommunityRepository::class.java).communityMainList(null, null).community!!.map { it.title })
    }

    /** Comments: ten a page behind 查看更多评论, a heart, a reply under its comment, deleting one's own, reporting another's. */
    @Test
    fun comments() {
        val main = launchLoggedIn()
        // Ten comments posted on note 1 before opening, plus the seeded ones, run past one page of
        // ten.
        repeat(10) { Injector.get(CommunityRepository::class.java).commentSave(CommentForm(community_idx = 1, content = "第${it}条")) }
        val page = openNote(main, "敏感肌的洁面分享")
        val list = page.findViewById<RecyclerView>(R.id.rvComment)
        val more = page.findViewById<View>(R.id.layoutMore)
        waitFor("the first page") { rows(list).size == 10 && more.isShown }
        more.performClick()
        waitFor("the second page") { "求链接！" in texts(list) && !more.isShown }
        val first = { row(list, "求链接！") }
        // The user has already hearted this comment, so a tap takes the heart back, from 1 to 0.
        assertEquals("♥ 1", heartOf(first()))
        first().findViewById<View>(R.id.tvHeart).performClick()
        waitFor("the heart taken back") { heartOf(first()) == "♡ 0" }
        // Replies to one of the new comments, and the reply must show in that comment's row.
        row(list, "第0条").findViewById<View>(R.id.tvReply).performClick()
        page.findViewById<EditText>(R.id.etComment).apply { setText("好的") }.onEditorAction(EditorInfo.IME_ACTION_SEND)
        waitFor("the reply under the comment replied to") { "好的" in texts(row(list, "第0条")) }

        first().findViewById<View>(R.id.tvReply).performClick()
        // Tapping reply puts the comment author's name into the box hint.
        assertEquals("回复 阿雅", page.findViewById<EditText>(R.id.etComment).hint)
        page.findViewById<EditText>(R.id.etComment).apply { setText("谢谢") }.onEditorAction(EditorInfo.IME_ACTION_SEND)
        val replies = { first().findViewById<ViewGroup>(R.id.layoutReplies) }
        // The existing reply and the new one must both be listed under the comment.
        waitFor("the reply") { texts(replies()).containsAll(listOf("在商品页可以看到哦", "谢谢")) }

        // The first reply is the user's own and the older one. Deleting it must leave only 谢谢 in
        // the stored replies.
        confirm { replies().getChildAt(0).findViewById<View>(R.id.tvMore).performClick() }
        waitFor("the own reply deleted") { "在商品页可以看到哦" !in texts(replies()) }
        val left = api("comment/list_sub?comment_idx=1").getAsJsonArray("data")
        assertEquals("谢谢", left.single().asJsonObject["content"].asString)
        assertEquals("举报", first().findViewById<TextView>(R.id.tvMore).text)
        // The comment belongs to someone else, so its menu reports it, and the note screen stays
        // on top afterwards.
        confirm { first().findViewById<View>(R.id.tvMore).performClick() }
        report(main)
        assertTrue(main.top() is CommunityDetailFragment)
    }
}
