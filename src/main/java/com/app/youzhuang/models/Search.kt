/*
 * Search data: a category list and keyword strings.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class Search(val categoryList: List<Category>? = null, val keywords: List<String>? = null) : Serializable
