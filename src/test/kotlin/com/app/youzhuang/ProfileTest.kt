/*
 * Robolectric tests check the signed-in profile and the screens it leads to: intro, avatar and
 * background uploads, the liked and collected note grids, another user's page with following, the
 * showcase of used products, orders, and paging of long note lists. member reads server state back
 * through the mypage endpoint. note sends a real multipart post as the second seeded user over
 * HttpURLConnection to server.url(). Gallery picks are answered by registering a small PNG under a
 * content uri and returning it to the activity's pending GET_CONTENT request. swipeUp drags a grid
 * with hand-made touch events so that its end-of-list paging runs.
 */
package com.app.youzhuang

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.models.Community
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.profile.ProductsUsedFragment
import com.app.youzhuang.views.fragment.profile.ShowcaseFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.views.fragment.profile.collection.CollectionFragment
import com.app.youzhuang.views.fragment.profile.follow.NewFollowFragment
import com.app.youzhuang.views.fragment.profile.like.LikeFragment
import com.app.youzhuang.views.fragment.profile.order.OrderFragment
import com.app.youzhuang.views.fragment.search.NewSearchCategoryFragment
import com.etsy.android.grid.StaggeredGridView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

class ProfileTest : ProfileTestBase() {

    /**
     * Parses the mypage reply for the given phone's user and returns its data object, which the
     * tests use to see what the server saved.
     */
    private fun member(phone: String = "13800000000"): JsonObject =
        JsonParser.parseString(post(phone, "mypage")).asJsonObject.getAsJsonObject("data")

    /**
     * Reads the text of a view in the fragment that main.screen holds.
     */
    private fun text(main: MainActivity, id: Int) = main.screen.requireView().findViewById<TextView>(id).text.toString()

    private fun grid(main: MainActivity) = main.screen.requireView().findViewById<StaggeredGridView>(R.id.gvBlog)

    /**
     * Depth-first search for the first EditText under v: v itself if it is one, otherwise each
     * child in order, or null when there is none. The intro dialog's field is found this way
     * without an id.
     */
    private fun editText(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }

    private fun swipeUp(v: View) {
        val t = SystemClock.uptimeMillis()
        // One gesture at x 100 with a single timestamp: down at y 390, moves to 200 and then 10,
        // up at 10, which drags 380 pixels upward toward the grid's end.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 390f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 10f, MotionEvent.ACTION_UP to 10f))
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
    }

    /** Answers the gallery the screen opened with a small photo. */
    private fun pickFromGallery(main: MainActivity) {
        val photo = Uri.parse("content://media/external/images/media/7")
        // An 8×6 ARGB bitmap compressed to PNG gives the bytes that the content resolver serves
        // for the photo uri.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(main.contentResolver).registerInputStream(photo, png.toByteArray().inputStream())
        // The screen must already have started a GET_CONTENT request; answering it with RESULT_OK
        // and the photo uri hands the picture back the way a gallery would.
        val gallery = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(photo))
    }

    /** Types into the intro dialog and saves. */
    private fun editIntro(main: MainActivity, intro: String) {
        main.screen.requireView().findViewById<View>(R.id.tvModify).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's field is reached through its decor view, and the positive button saves.
        editText(dialog.window!!.decorView)!!.setText(intro)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** The second seeded user posts a note with one photo, as the create screen sends it. */
    private fun note(title: String): Int {
        // Logs in over HTTP first, and the regex takes the token from the JSON reply for the save
        // request's header.
        val login = (URL(server.url() + "user_login_phone?phone=13900000000&password=654321").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            inputStream.reader().readText()
        }
        // Each part is a boundary line, a form-data header with the field name, a blank line and
        // the value. The file part adds a filename and one byte of content, and the body closes
        // with the final boundary --b--.
        val part = { name: String, value: String -> "--b\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n" }
        val body = part("title", title) + part("content", "内容") +
                "--b\r\nContent-Disposition: form-data; name=\"files\"; filename=\"a.jpg\"\r\n\r\nx\r\n--b--\r\n"
        val reply = (URL(server.url() + "community/save").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("token", Regex("\"token\":\"([^\"]+)").find(login)!!.groupValues[1])
            setRequestProperty("Content-Type", "multipart/form-data; boundary=b")
            outputStream.use { it.write(body.toByteArray()) }
            inputStream.reader().readText()
        }
        // The new note's id comes from data.idx so that callers can like and collect it.
        return JsonParser.parseString(reply).asJsonObject.getAsJsonObject("data")["idx"].asInt
    }

    @Test
    fun profileShowsTheUserAndSavesTheIntro() {
        val main = loggedIn()
        waitFor("the intro and skin chips") { texts(main).containsAll(listOf("热爱护肤的上班族", "痘痘", "干燥")) }
        // The seeded user shows 1 following, 2 followers and 2 likes.
        assertEquals(listOf("1", "2", "2"), listOf(R.id.tvFollowingPeopleNumber, R.id.tvFollowPeopleNumber, R.id.tvLike).map { text(main, it) })
        editIntro(main, "敏感肌，爱用温和洁面")
        // Waits on both the server's saved profile and the shown intro, because saving and
        // updating the screen happen separately.
        waitFor("the saved intro") { member()["member_info"].asJsonObject["profile"].asString == "敏感肌，爱用温和洁面" }
        waitFor("the intro shown") { text(main, R.id.tvIntro) == "敏感肌，爱用温和洁面" }
    }

    @Test
    fun profileEditsUploadAvatarRemoveItAndRefuseLongIntro() {
        val main = loggedIn()
        // 101 characters is one over the limit, so the server refuses it and the shown intro stays
        // the seeded one.
        editIntro(main, "长".repeat(101))
        waitFor("the server's refusal") { toast() == "简介最多100字" }
        assertEquals("热爱护肤的上班族", text(main, R.id.tvIntro))

        // Permissions are granted so the camera button opens its chooser, where pick(0) takes the
        // entry that leads to the gallery request.
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        main.screen.requireView().findViewById<View>(R.id.ibCamera).performClick()
        pick(0)
        pickFromGallery(main)
        // The avatar counts as uploaded once headimg_path reads the server's upload path.
        waitFor("the uploaded avatar") { member()["member_info"].asJsonObject["headimg_path"].asString == "/upload/" }

        main.screen.requireView().findViewById<View>(R.id.tvAddBackgroundImg).performClick()
        pickFromGallery(main)
        // Once a background image is set, the header layout's background turns transparent.
        waitFor("the background over a clear header") {
            member()["member_info"].asJsonObject["bgimage_path"]?.asString == "/upload/" &&
                    (main.screen.requireView().findViewById<View>(R.id.infoLayout).background as ColorDrawable).color == Color.TRANSPARENT
        }

        main.screen.requireView().findViewById<View>(R.id.ibCamera).performClick()
        // Entry 2 of the same chooser removes the avatar, which leaves headimg_file empty on the
        // server.
        pick(2)
        waitFor("the removed avatar") { member()["member_info"].asJsonObject["headimg_file"].asString == "" }
    }

    /** Likes the first note too and opens the liked notes: the user's own and 阿雅's. */
    private fun likedNotes(): MainActivity {
        // Likes note 1 too, so the liked grid holds two notes.
        post("13800000000", "community/heart_save", "community_idx=1")
        val main = loggedIn()
        open<LikeFragment>(main, R.id.likeLayout)
        waitFor("the liked notes") { grid(main).childCount == 2 }
        return main
    }

    @Test
    fun userPageFollowsAndUnfollowsWithTheFollowerCount() {
        val main = likedNotes()
        grid(main).getChildAt(0).findViewById<View>(R.id.ivAvatar).performClick()
        // The first liked note is the user's own; its page shows 2 followers and hides the follow
        // button.
        waitFor("the own page") { main.screen is UserInfoFragment && text(main, R.id.tvFollowPeopleNumber) == "2" }
        assertFalse(main.screen.requireView().findViewById<View>(R.id.tvFollowing).isShown)
        main.onBackPressed()

        waitFor("the liked notes") { main.screen is LikeFragment && grid(main).childCount == 2 }
        grid(main).getChildAt(1).findViewById<View>(R.id.ivAvatar).performClick()
        waitFor("阿雅's page") { main.screen is UserInfoFragment && "阿雅" in texts(main) && text(main, R.id.tvFollowPeopleNumber) == "1" }
        // The other user's page starts as followed, with the button reading 取消 and 1 follower.
        // Each tap flips both the label and the count by one, and the server's follower field must
        // match.
        assertEquals("取消", text(main, R.id.tvFollowing))
        main.screen.requireView().findViewById<View>(R.id.tvFollowing).performClick()
        waitFor("the unfollow") { text(main, R.id.tvFollowPeopleNumber) == "0" && text(main, R.id.tvFollowing) == "关注" }
        assertEquals(0, member("13900000000")["follower"].asInt)
        main.screen.requireView().findViewById<View>(R.id.tvFollowing).performClick()
        waitFor("the follow") { text(main, R.id.tvFollowPeopleNumber) == "1" && text(main, R.id.tvFollowing) == "取消" }
        assertEquals(1, member("13900000000")["follower"].asInt)
        // Opens the followers list and returns twice, checking each time that the page still shows
        // the followed state and the note.
        repeat(2) {
            open<NewFollowFragment>(main, R.id.followerLayout)
            main.onBackPressed()
            waitFor("阿雅's page again") { main.screen is UserInfoFragment && texts(main).containsAll(listOf("阿雅", "笔记", "油皮夏日控油清单", "1", "取消")) }
        }
    }

    /** A follower count shown as 1.0w still goes down and up by one. */
    @Test
    fun userPageWithAnAbbreviatedFollowerCount() {
        // Adds 9999 follow marks from members 101 to 10099 toward member 2, which makes 10000
        // followers with the seeded one, shown as 1.0w; one unfollow gives 9999, shown in full.
        reseed { seed -> (1..9999).forEach { seed.getAsJsonArray("marks").add("follow:${it + 100}:2") } }
        val main = likedNotes()
        grid(main).getChildAt(1).findViewById<View>(R.id.ivAvatar).performClick()
        waitFor("阿雅's page") { main.screen is UserInfoFragment && text(main, R.id.tvFollowPeopleNumber) == "1.0w" }
        main.screen.requireView().findViewById<View>(R.id.tvFollowing).performClick()
        waitFor("the unfollow") { text(main, R.id.tvFollowPeopleNumber) == "9999" && text(main, R.id.tvFollowing) == "关注" }
        main.screen.requireView().findViewById<View>(R.id.tvFollowing).performClick()
        waitFor("the follow") { text(main, R.id.tvFollowPeopleNumber) == "1.0w" && text(main, R.id.tvFollowing) == "取消" }
    }

    /** Ten reviewed products fill one 3×3 page and start a second. */
    @Test
    fun showcaseOpensProductsUsedInPagesOfNine() {
        // Seven more reviewed products join those already in the seed; the test expects two pages,
        // the first holding nine.
        for (id in listOf(2, 3, 5, 6, 7, 8, 9)) post("13800000000", "product/save_main_review", "product_id=$id&grade=5&content=" + "用了一个月，感觉很不错，值得回购。".repeat(2))
        val main = loggedIn()
        open<ShowcaseFragment>(main, R.id.ibShowcase)
        // The showcase's add entry must be visible; it opens the products-used screen, whose own
        // add button leads to category search.
        assertTrue(main.screen.requireView().findViewById<View>(R.id.showcaseAdd).isShown)
        val used = open<ProductsUsedFragment>(main, R.id.showcaseAdd)
        val pages = used.requireView().findViewById<RecyclerView>(R.id.gvShowCase)
        waitFor("two pages") { pages.adapter!!.itemCount == 2 }
        val first = pages.getChildAt(0).findViewById<RecyclerView>(R.id.mRecyclerView)
        assertEquals(9, first.adapter!!.itemCount)
        open<NewSearchCategoryFragment>(main, R.id.productsUsedAdd)
    }

    @Test
    fun ordersShowWhenLoaded() {
        val main = loggedIn()
        open<OrderFragment>(main, R.id.btMyOrder)
        // The empty label shows before loading; btCreate loads the orders, and the empty label
        // then gives way to the order count.
        assertTrue("暂无订单" in texts(main))
        main.screen.requireView().findViewById<View>(R.id.btCreate).performClick()
        waitFor("the orders") { "订单 0" in texts(main) }
        assertFalse("暂无订单" in texts(main))
    }

    @Test
    fun collectedNoteHeartsAndIsDroppedWhenUncollected() {
        val main = loggedIn()
        open<CollectionFragment>(main, R.id.btMyCollection)
        waitFor("the collected note") { grid(main).childCount == 1 && "平价面霜测评" in texts(main) }
        // Looks the row up again on each call, because the grid may rebind it after the heart
        // changes.
        val heart = { grid(main).getChildAt(0).findViewById<TextView>(R.id.tvHeart) }
        // The collected note starts with this user's heart, and tapping it takes the heart back to
        // ♡ 0.
        assertEquals("♥ 1", heart().text.toString())
        heart().performClick()
        waitFor("the heart taken back") { heart().text.toString() == "♡ 0" }
        grid(main).getChildAt(0).performClick()
        waitFor("the note") { main.screen is CommunityDetailFragment && "平价面霜测评" in texts(main) }
        val added = main.screen.requireView().findViewById<TextView>(R.id.tvAddNumber)
        val count = added.text.toString()
        // btAdd on the note page uncollects the note: the shown count must change and the server's
        // type=3 list must no longer hold it.
        main.screen.requireView().findViewById<View>(R.id.btAdd).performClick()
        waitFor("the note un-collected") { added.text.toString() != count && !post("13800000000", "community/list", "type=3").contains("平价面霜测评") }
        main.onBackPressed()
        // Back on the collection screen, the grid must have reloaded without the note.
        waitFor("the note dropped") { main.screen is CollectionFragment && grid(main).count == 0 }
        assertFalse("平价面霜测评" in texts(main))
    }

    /** Liked notes page by the count held, collected notes by the last note's id. */
    @Test
    fun likedAndCollectedNotesLoadTheNextPageAtTheEnd() {
        // Eleven new notes, each liked and collected by the user, plus the seeded one make twelve
        // in both lists: a first page of ten, then two more.
        for (n in 1..11) {
            val idx = note("笔记$n")
            post("13800000000", "community/heart_save", "community_idx=$idx")
            post("13800000000", "community/collection_save", "community_idx=$idx")
        }
        val main = loggedIn()
        // Runs the same check on the liked and the collected screen, each opened from the profile
        // and left with back.
        for ((id, screen) in listOf(R.id.likeLayout to LikeFragment::class.java, R.id.btMyCollection to CollectionFragment::class.java)) {
            main.screen.requireView().findViewById<View>(id).performClick()
            waitFor("the first page") { screen.isInstance(main.screen) && grid(main).count == 10 }
            // Swipes again on every check until the count reaches 12.
            waitFor("the second page") { swipeUp(grid(main)); grid(main).count == 12 }
            // The twelfth and last loaded item is the seeded note, after the eleven new ones.
            assertEquals("平价面霜测评", (grid(main).adapter.getItem(11) as Community).title)
            main.onBackPressed()
            waitFor("the profile") { "小美" in texts(main) }
        }
    }
}
