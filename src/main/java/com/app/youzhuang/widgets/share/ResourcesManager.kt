/*
 * Holds the title, text and URL of one share for the whole process. getInstance returns the same
 * object whatever context is passed.
 */
package com.app.youzhuang.widgets.share

import android.content.Context

/**
 * Holds what the next share sends.
 */
class ResourcesManager private constructor() {
    var title: String? = null
    var text: String? = null
    var url: String? = null

    companion object {
        private val instance = ResourcesManager()

        @JvmStatic
        fun getInstance(context: Context?) = instance
    }
}
