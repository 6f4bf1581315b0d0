/*
 * Pairs an optional Good with an optional ShoppingAddress in one Serializable object.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class OrderDetailBundle(
    val good: Good?,
    val shoppingAddress: ShoppingAddress?
) : Serializable {
}
