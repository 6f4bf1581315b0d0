/*
 * Up to three Products, under one, ten and eleven.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class ProductForYouGroup(val one: Product? = null, val ten: Product? = null, val eleven: Product? = null) : Serializable
