package com.app.youzhuang

import android.support.core.di.Injector
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import org.junit.Test

/** Logs the seeded user in through the repository the login screen uses, and starts the app. */
fun AppTest.launchLoggedIn(): MainActivity {
    Injector.get(AuthRepository::class.java).login("13800000000", "123456")
    return launch()
}

class CommunityTest : AppTest() {
    @Test
    fun noteFromHome() {
        val main = launchLoggedIn()
        row(main.view(R.id.rvCommunity), "油皮夏日控油清单").performClick()
        waitFor("the note") { main.top() is CommunityDetailFragment && "水杨酸洁面加清爽水，出油少了一半。" in texts(main) }
        waitFor("products") { main.view<RecyclerView>(R.id.rvProduct).childCount == 2 }
        println(texts(main))
    }
}
