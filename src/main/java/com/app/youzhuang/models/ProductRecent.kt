/*
 * Recent products in four shapes: a plain list, a Gson LinkedTreeMap of string keys to lists,
 * latelyGoods, and the latelylist map.
 */
package com.app.youzhuang.models

import com.google.gson.internal.LinkedTreeMap
import java.io.Serializable

data class ProductRecent(
    val data: List<Product> = listOf(),
    val list: LinkedTreeMap<String, ArrayList<Product>>? = null,
    val latelyGoods: List<Product>? = null,
    val latelylist: Map<String, List<Product>>? = null
) : Serializable
