package com.app.youzhuang

import org.junit.Test

/** The start command (README): the app against the backend stand-in, printing what it shows. */
class StartApp : AppTest() {
    @Test
    fun start() {
        println("backend stand-in at ${server.url()}")
        val main = launch()
        waitFor("the home screen's data") { texts(main).size > 20 }
        println("== 首页")
        texts(main).forEach(::println)
    }
}
