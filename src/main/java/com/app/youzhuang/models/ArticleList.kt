/*
 * Wraps a list of Articles; null when absent.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class ArticleList(val list: List<Article>? = null) : Serializable
