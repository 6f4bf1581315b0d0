/*
 * Matched products and community posts, with a total count.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class SearchProduct(val products: List<Product>? = null, val communities: List<Community>? = null, val total: Int = 0) : Serializable
