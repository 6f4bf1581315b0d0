/*
 * Keyword entry with id, one keyword and an optional keyword list.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class Keyword(val id: Int = 0, val keyword: String = "", val keywords: List<String>? = null) : Serializable
