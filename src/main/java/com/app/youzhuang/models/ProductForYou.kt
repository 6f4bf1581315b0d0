/*
 * Three ProductForYouGroup slots, highs, middles and lows, each null when absent.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class ProductForYou(
    val highs: ProductForYouGroup? = null,
    val middles: ProductForYouGroup? = null,
    val lows: ProductForYouGroup? = null
) : Serializable
