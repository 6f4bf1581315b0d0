package com.app.youzhuang

import android.os.Looper
import android.support.core.di.Injector
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.models.form.CommentForm
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.views.fragment.community.CreateCommunityFragment
import com.app.youzhuang.views.fragment.community.SearchTopicFragment
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment
import com.app.youzhuang.views.fragment.community.article.ArticleFragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.home.HomeFragment
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class NotesProbeTmpTest : AppTest() {
    private fun step(name: String, block: () -> Unit) {
        try { block(); println("PROBE ok $name") } catch (e: Throwable) { println("PROBE FAIL $name: $e"); e.printStackTrace(System.out) }
    }

    fun swipeDown(v: View) {
        val x = v.width / 2f
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, 1f, 0))
        for (i in 1..10) v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 10L, android.view.MotionEvent.ACTION_MOVE, x, 1f + (v.height - 2f) * i / 10, 0))
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 110, android.view.MotionEvent.ACTION_UP, x, v.height - 1f, 0))
    }

    @Test
    fun probe() {
        val main = launchLoggedIn()
        val repo = Injector.get(CommunityRepository::class.java)
        repeat(3) { repo.commentSave(CommentForm(community_idx = 1, comment_idx = 1, content = "楼中$it")) }
        repeat(3) { repo.articleSaveComment(Triple(1, 1, "文中$it")) }
        step("community more replies") {
            row(main.view(R.id.rvCommunity), "敏感肌的洁面分享").performClick()
            waitFor { main.top() is CommunityDetailFragment && "敏感肌的洁面分享" in texts(main) }
            val list = main.view<RecyclerView>(R.id.rvComment)
            val first = { row(list, "求链接！") }
            println("PROBE before ${texts(first())}")
            first().findViewById<View>(R.id.tvLoadMore).performClick()
            waitFor("more") { "楼中2" in texts(first()) }
            println("PROBE after ${texts(first())}")
            main.view<View>(R.id.btBack).performClick()
            waitFor { main.top() is HomeFragment }
        }
        step("create draft, product, typed topic") {
            choose(1) { main.findViewById<View>(R.id.mReleaseButton).performClick() }
            waitFor { main.top() is CreateCommunityFragment }
            main.view<EditText>(R.id.etTitle).setText("草稿")
            main.view<EditText>(R.id.etProduct).apply { setText("面霜") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            choose(0) { }
            waitFor("product") { texts(main.view<View>(R.id.rvProduct)).isNotEmpty() }
            println("PROBE products ${texts(main.view<View>(R.id.rvProduct))}")
            main.view<View>(R.id.tvTopic).performClick()
            waitFor { main.top() is SearchTopicFragment }
            main.view<EditText>(R.id.etSearch).apply { setText("新话题") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            waitFor { main.top() is CreateCommunityFragment }
            println("PROBE create ${texts(main)}")
            main.onBackPressed()
            waitFor { main.top() is HomeFragment }
            choose(1) { main.findViewById<View>(R.id.mReleaseButton).performClick() }
            waitFor { main.top() is CreateCommunityFragment }
            println("PROBE reopened ${texts(main)}")
            main.view<View>(R.id.btSave).performClick()
            waitFor { main.top() is CreateCommunityFragment }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            println("PROBE toast ${toast()}")
            main.onBackPressed()
            waitFor { main.top() is HomeFragment }
        }
        step("article") {
            main.findViewById<ViewGroup>(R.id.viewBottomMenu).getChildAt(2).performClick()
            waitFor { main.top() is ArticleFragment && rows(main.view(R.id.rvArticle)).size == 4 }
            val articles = main.view<RecyclerView>(R.id.rvArticle)
            row(articles, "换季护肤三步走").performClick()
            waitFor { main.top() is ArticleDetailFragment && main.view<TextView>(R.id.tvReleaseDate).text.isNotEmpty() }
            val page = main.top().requireView()
            val list = page.findViewById<RecyclerView>(R.id.rvComment)
            val first = { row(list, "很实用，已收藏") }
            waitFor { rows(list).isNotEmpty() }
            println("PROBE a before ${texts(first())}")
            first().findViewById<View>(R.id.tvLoadMore).performClick()
            waitFor("more") { "文中2" in texts(first()) }
            println("PROBE a after ${texts(first())}")
            val reply = { first().findViewById<ViewGroup>(R.id.layoutReplies).getChildAt(1) }
            reply().findViewById<View>(R.id.tvHeart).performClick()
            waitFor("child heart") { reply().findViewById<TextView>(R.id.tvHeart).text == "♥ 1" }
            reply().findViewById<View>(R.id.tvReply).performClick()
            page.findViewById<EditText>(R.id.etComment).apply { setText("再回") }.onEditorAction(EditorInfo.IME_ACTION_SEND)
            waitFor("re-reply") { "再回" in texts(first()) }
            println("PROBE a thread ${texts(first())}")
            postComment(page, "顶层")
            waitFor { "顶层" in texts(page) }
            val mine = { row(list, "顶层") }
            confirm { mine().findViewById<View>(R.id.tvMore).performClick() }
            waitFor("removed") { "顶层" !in texts(page) }
            println("PROBE a total ${texts(page).filter { it.startsWith("共") }}")
            main.onBackPressed(); main.onBackPressed()
            waitFor { main.top() is ArticleFragment }
            println("PROBE a row ${texts(row(articles, "换季护肤三步走"))}")
            swipeDown(articles)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
            waitFor { true }
            println("PROBE refreshed ${rows(articles).map { texts(it) }}")
        }
    }
}
