/*
 * Pop-up entry with a title and optional image and url.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class PopUp(val id: Int = 0, val title: String = "", val image: String? = null, val url: String? = null) : Serializable
