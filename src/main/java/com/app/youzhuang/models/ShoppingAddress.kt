/*
 * Delivery address entry; is_default is a nullable string, not a Boolean.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class ShoppingAddress(
    val id: Int = 0,
    val addressee: String? = null,
    val addressee_mobile: String? = null,
    val city: String? = null,
    val address: String? = null,
    val is_default: String? = null
) : Serializable
