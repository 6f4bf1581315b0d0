/*
 * UI tests of the article tab and article screens, run against a reseeded or default backend. They
 * cover list paging and refresh, comment counts on list rows, likes and saves, comment paging,
 * replies, deletion and reporting. Results are checked both on screen and through the server's
 * data read with api. Each test reaches its screen by tapping, and waits for each async step with
 * waitFor.
 */
package com.app.youzhuang

import android.os.Looper
import android.support.core.di.Injector
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment
import com.app.youzhuang.views.fragment.community.article.ArticleFragment
import com.app.youzhuang.views.fragment.home.HomeFragment
import com.google.gson.JsonArray
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ArticleTest : AppTest() {

    /**
     * The third entry of the bottom menu is the article tab. The wait lasts until the tab is on
     * top and its list shows rows.
     */
    private fun articles(main: MainActivity): RecyclerView {
        main.findViewById<ViewGroup>(R.id.viewBottomMenu).getChildAt(2).performClick()
        // The wait lasts until the tab is on top and its list shows rows.
        waitFor("the articles") { main.top() is ArticleFragment && rows(main.view(R.id.rvArticle)).isNotEmpty() }
        return main.view(R.id.rvArticle)
    }

    /**
     * Opens an article by tapping its row. The page counts as loaded once the release date has
     * text, which comes from the fetched detail.
     */
    private fun open(main: MainActivity, list: RecyclerView, title: String): View {
        row(list, title).performClick()
        waitFor("the article") { main.top() is ArticleDetailFragment && main.view<TextView>(R.id.tvReleaseDate).text.isNotEmpty() }
        return main.top().requireView()
    }

    private fun comments(page: View) = page.findViewById<RecyclerView>(R.id.rvComment)

    /** 文章: twelve articles, ten a page as the list scrolls; comments posted on one raise the count on its row; a refresh keeps the list when another article is read. */
    @Test
    fun articleTab() {
        // Adds eight copies of the first article with numbers 5 to 12 and their own titles, for
        // twelve in all. That is more than one page of ten.
        reseed { seed ->
            val all = seed.getAsJsonArray("articles")
            for (n in 5..12) all.add(all[0].deepCopy().asJsonObject.apply { addProperty("art_No", n); addProperty("art_title", "文章$n") })
        }

        val main = launchLoggedIn()
        val list = articles(main)
        waitFor("the first page") { list.adapter!!.itemCount == 10 }
        // Each poll swipes up and lets delayed main-looper work run for 300 ms, until the second
        // page of two more rows arrives.
        waitFor("the second page") { swipeUp(list); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); list.adapter!!.itemCount == 12 }
        // The seeded article is the oldest, so it only appears after scrolling to the end of the
        // list.
        waitFor("the oldest article") { swipeUp(list); rows(list).any { "换季护肤三步走" in texts(it) } }
        // Its row first shows one comment. After the two comments posted below, it has to show
        // three.
        assertEquals(listOf("换季护肤三步走", "评论 1"), texts(row(list, "换季护肤三步走")))
        val page = open(main, list, "换季护肤三步走")
        postComment(page, "收藏了")
        waitFor("the comment") { "收藏了" in texts(page) }
        postComment(page, "再看一遍")
        waitFor("the second comment") { "再看一遍" in texts(page) }
        // Presses back on each poll until the list is on top. The let makes the lambda report
        // false after the press, so the loop checks again.
        waitFor("back on the list") { main.top() is ArticleFragment || main.onBackPressed().let { false } }
        waitFor("the count on the row") { "评论 3" in texts(row(list, "换季护肤三步走")) }

        // A refresh reloads only the first page, so the count falls back from 12 to 10.
        main.view<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        waitFor("page one again") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); list.adapter!!.itemCount == 10 }
        main.findViewById<ViewGroup>(R.id.viewBottomMenu).getChildAt(0).performClick()
        waitFor("home") { main.top() is HomeFragment }
        // Opens an article from the home screen's own list. The count must stay at 10 afterwards,
        // so reading it does not reload the tab's list.
        rows(main.view(R.id.rvArticle))[0].performClick()
        // The comment header starting with 共 shows that the comments were loaded.
        waitFor("an article's comments") { main.top() is ArticleDetailFragment && texts(main.top().requireView()).any { it.startsWith("共") } }
        main.findViewById<ViewGroup>(R.id.viewBottomMenu).getChildAt(2).performClick()
        waitFor("the list kept") { main.top() is ArticleFragment && list.adapter!!.itemCount == 10 }
    }

    /** With no article listed, a pull for more asks for the first page again and the empty view stays. */
    @Test
    fun loadMoreOnAnEmptyTab() {
        // An empty article array makes the tab show its empty view.
        reseed { it.add("articles", JsonArray()) }
        val main = launch()
        main.findViewById<ViewGroup>(R.id.viewBottomMenu).getChildAt(2).performClick()
        waitFor("the empty view") { main.top() is ArticleFragment && main.view<View>(R.id.noneLayout).isShown }
        val layout = main.view<SmartRefreshLayout>(R.id.refreshLayout)
        // autoLoadMore returns true only if a load actually starts. The empty view must still show
        // after it ends.
        assertTrue(layout.autoLoadMore())
        waitFor("the load ended") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); !layout.isLoading }
        assertTrue(main.view<View>(R.id.noneLayout).isShown)
    }

    /** An article: like and save counts, a comment listed once and counted, a reply under its comment. */
    @Test
    fun articleDetail() {
        val main = launchLoggedIn()
        val page = open(main, articles(main), "换季护肤三步走")
        val likes = page.findViewById<TextView>(R.id.tvLikeNumber)
        val saves = page.findViewById<TextView>(R.id.tvAddNumber)
        // The seeded article starts with one like and no saves. Each tap raises its count by one,
        // on screen and in the stored info.
        assertEquals(listOf("1", "0"), listOf(likes.text, saves.text))
        page.findViewById<View>(R.id.btLike).performClick()
        waitFor("liked") { likes.text == "2" }
        page.findViewById<View>(R.id.btAdd).performClick()
        waitFor("saved") { saves.text == "1" }
        val info = api("article/get_info_by_id?art_No=1")["info"].asJsonObject
        assertEquals(listOf(2, 1), listOf(info["art_thumbs_up_cnt"].asInt, info["art_store_up_cnt"].asInt))

        postComment(page, "学到了")
        // The new comment and the header count, now 2, must both appear.
        waitFor("the comment counted") { "学到了" in texts(page) && "共2条评论" in texts(page) }
        assertEquals(2, rows(comments(page)).size)
        // Tapping reply on a comment makes the next send a reply to it. The reply is listed after
        // that comment's existing reply.
        row(comments(page), "很实用，已收藏").findViewById<View>(R.id.tvReply).performClick()
        page.findViewById<EditText>(R.id.etComment).apply { setText("+1") }.onEditorAction(EditorInfo.IME_ACTION_SEND)
        val replies = { texts(row(comments(page), "很实用，已收藏").findViewById<View>(R.id.layoutReplies)) }
        waitFor("the reply under its comment") { "+1" in replies() }
        assertEquals(listOf("同感", "+1"), replies().filter { it == "同感" || it == "+1" })

        // Opens the comment box. The first back closes only the box and keeps the article, and the
        // second back leaves the article.
        page.findViewById<View>(R.id.tvComment).performClick()
        val back = main.findViewById<View>(R.id.mainActionBar).findViewById<View>(R.id.abBack)
        back.performClick()
        assertTrue(main.top() is ArticleDetailFragment && !page.findViewById<View>(R.id.layoutComment).isShown)
        back.performClick()
        waitFor("the articles again") { main.top() is ArticleFragment }
    }

    /** Comments: ten a page behind 查看更多评论, a heart, deleting one's own reply, reporting another's comment and the article. */
    @Test
    fun articleComments() {
        val main = launchLoggedIn()
        // Ten comments posted before opening, plus the seeded one, make eleven. That is one more
        // than a page.
        repeat(10) { Injector.get(CommunityRepository::class.java).articleSaveComment(Triple(1, -1, "第${it}条")) }
        val page = open(main, articles(main), "换季护肤三步走")
        val more = page.findViewById<View>(R.id.layoutMore)
        waitFor("the first page") { rows(comments(page)).size == 10 && more.isShown }
        more.performClick()
        // The older seeded comment arrives only with the second page, and the more button then
        // hides.
        waitFor("the second page") { "很实用，已收藏" in texts(comments(page)) && !more.isShown }
        val first = { row(comments(page), "很实用，已收藏") }
        // The heart starts empty at 0 and turns filled at 1 when tapped.
        assertEquals("♡ 0", heartOf(first()))
        first().findViewById<View>(R.id.tvHeart).performClick()
        waitFor("the heart") { heartOf(first()) == "♥ 1" }

        val reply = { first().findViewById<ViewGroup>(R.id.layoutReplies).getChildAt(0) }
        // The first reply belongs to the logged-in user, so its menu says delete. The comment
        // itself belongs to someone else, so its menu says report.
        assertEquals("删除", reply().findViewById<TextView>(R.id.tvMore).text)
        confirm { reply().findViewById<View>(R.id.tvMore).performClick() }
        waitFor("the own reply deleted") { "同感" !in texts(first()) }
        // After the delete, the stored replies of comment 1 must be empty too.
        assertEquals(0, api("article/get_comment_sub_list?parent_idx=1").getAsJsonArray("list").size())
        assertEquals("举报", first().findViewById<TextView>(R.id.tvMore).text)
        confirm { first().findViewById<View>(R.id.tvMore).performClick() }
        report(main)
        // The page menu reports the article itself, through the same report screen.
        confirm { page.findViewById<View>(R.id.btReviewMore).performClick() }
        report(main)
        assertTrue(main.top() is ArticleDetailFragment)
    }
}
