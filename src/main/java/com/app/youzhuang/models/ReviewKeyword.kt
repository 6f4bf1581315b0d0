/*
 * String-to-string keyword map; null when absent.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class ReviewKeyword(val keywords: Map<String, String>? = null) : Serializable
