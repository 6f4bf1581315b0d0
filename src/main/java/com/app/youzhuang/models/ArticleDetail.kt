/*
 * Wraps one Article as info; null when absent.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class ArticleDetail(val info: Article? = null) : Serializable
