/*
 * Product search results with a total count.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class ProductSearch(val list: List<Product>? = null, val total: Int = 0) : Serializable
