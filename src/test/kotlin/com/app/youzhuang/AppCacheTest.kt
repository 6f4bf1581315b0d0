/*
 * Checks that AppCache keeps its values across instances, using a fresh instance built on the
 * application for each read-back. One test covers stored fields surviving a new cache, and
 * clearing a draft by setting it to null. Others check that logout and remove clear values both in
 * memory and in storage. Another checks that the skin-trouble helpers look up names from id
 * strings. The search-history test drives the real search screen and reads the stored history
 * back.
 */
package com.app.youzhuang

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.models.SkinTrouble
import com.app.youzhuang.models.User
import com.app.youzhuang.models.form.CommunityForm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class AppCacheTest : AppTest() {
    /**
     * A new instance each call, so any value read back after a write has to come from storage, not
     * from the writing object.
     */
    private fun newCache() = AppCache(RuntimeEnvironment.getApplication())

    @Test
    fun storedValuesSurviveANewCache() {
        newCache().apply {
            user = User().apply { idx = 7; nickname = "小美" }
            devicePushToken = "tok"
            dateDialy = "2024-05-01"
            isPushDeviceId = true
            communityForm = CommunityForm(title = "草稿", topics = arrayListOf("#防晒"))
            searchHistoryList = listOf("b", "a")
        }
        val cache = newCache()
        assertEquals(7, cache.user?.idx)
        // userLive has to carry the stored user as well, not just the user property.
        assertEquals("小美", cache.userLive.value?.nickname)
        assertEquals("tok", cache.devicePushToken)
        assertEquals("2024-05-01", cache.dateDialy)
        assertTrue(cache.isPushDeviceId)
        assertEquals("草稿", cache.communityForm?.title)
        assertEquals(listOf("#防晒"), cache.communityForm?.topics)
        assertEquals(listOf("b", "a"), cache.searchHistoryList)

        // Assigning null to the draft has to remove it from storage too, as the next fresh cache
        // shows.
        cache.communityForm = null
        assertNull(cache.communityForm)
        assertNull(newCache().communityForm)
    }

    @Test
    fun logoutClearsUserAndPushFlagButKeepsTheToken() {
        val cache = newCache().apply {
            user = User().apply { idx = 7 }
            devicePushToken = "tok"
            isPushDeviceId = true
            // After logout the token must survive while the user and the push flag go, in this
            // object and in storage.
            logout()
        }
        assertNull(cache.user)
        listOf(cache, newCache()).forEach {
            assertNull(it.user)
            assertFalse(it.isPushDeviceId)
            assertEquals("tok", it.devicePushToken)
        }
    }

    @Test
    fun removeForgetsAValueAlreadyRead() {
        val cache = newCache().apply { user = User().apply { idx = 7 } }
        // Reads the user once first, so remove has to forget a value this instance already holds,
        // as well as the stored one.
        assertEquals(7, cache.user?.idx)
        cache.remove(User::class)
        assertNull(cache.user)
        assertNull(newCache().user)
    }

    @Test
    fun skinTroubleHelpersNameTheGivenIdsInListOrder() {
        val cache = newCache()
        cache.skinTroubleList = listOf(SkinTrouble(1, "痘痘"), SkinTrouble(2, "干燥"), SkinTrouble(3, "敏感"))
        // A JSON array of id strings. The first helper returns the name of the first id given, 3.
        // The other two helpers follow skinTroubleList order, so 1 comes before 3. Each name in
        // the string is written as "#name ".
        val ids = """["3","1"]"""
        assertEquals("敏感", cache.getSkinTroubleFirst(ids))
        assertEquals("#痘痘 #敏感 ", cache.getSkinTroubleString(ids))
        assertEquals(listOf("痘痘", "敏感"), cache.getSkinTroubleList(ids))
        // Ids with no match, or no ids, give an empty string or an empty list.
        assertEquals("", cache.getSkinTroubleFirst("""["9"]"""))
        assertEquals("", cache.getSkinTroubleString("[]"))
        assertEquals(emptyList<String>(), cache.getSkinTroubleList("""["9"]"""))
    }

    @Test
    fun searchHistoryKeepsTheNewestTenWithoutRepeats() {
        val main = launch()
        val host = main.supportFragmentManager.findFragmentById(R.id.hostHomeFragment) as NavHostFragment
        // A lambda, so each call reads the fragment on top now, which changes after navigation.
        val top = { host.childFragmentManager.primaryNavigationFragment!! }
        waitFor("the home screen") { top().view != null }
        // Tapping the home search box navigates to the search screen, where the real box lives.
        top().requireView().findViewById<View>(R.id.etSearch).performClick()
        waitFor("the search screen") { host.navController.currentDestination?.id == R.id.searchMainFragment && top().view != null }
        val box = top().requireView().findViewById<EditText>(R.id.etSearch)
        ((0..10).map { "k$it" } + "k5" + " ").forEach {
            box.setText(it)
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        // k0 is dropped to keep ten entries. The repeated k5 moves to the front instead of
        // appearing twice. The blank search leaves no entry.
        assertEquals(listOf("k5", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2", "k1"), newCache().searchHistoryList)
    }
}
