package com.app.youzhuang

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.app.youzhuang.server.Server
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.activity.SplashActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Each test gets its own backend stand-in on a free localhost port, as the start command does. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: Server

    @Before
    fun startServer() {
        server = Server.start(0)
        System.setProperty("api.endpoint", server.url())
    }

    @After
    fun stopServer() = server.stop()

    /** Restarts the stand-in on a copy of its seed that [change] edits. */
    fun reseed(change: (JsonObject) -> Unit) {
        val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject.also(change)
        server.stop()
        System.setProperty("server.seed", File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }.path)
        server = Server.start(0).also { System.clearProperty("server.seed") }
        System.setProperty("api.endpoint", server.url())
    }

    /** Runs the main looper until [done] holds, while the requests finish on their threads. */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** Starts the launcher and follows it to the activity it opens. */
    fun launch(): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor("the splash to open MainActivity") { shadowOf(splash).peekNextStartedActivity() != null }
        val intent = shadowOf(splash).nextStartedActivity
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
