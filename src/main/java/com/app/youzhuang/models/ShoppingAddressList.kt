/*
 * Wraps a list of ShoppingAddress entries.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class ShoppingAddressList(val list: List<ShoppingAddress>? = null) : Serializable
