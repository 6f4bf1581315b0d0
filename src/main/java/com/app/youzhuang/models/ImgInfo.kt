/*
 * Mutable image path with an isShow flag.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class ImgInfo(var isShow: Boolean = false, var path: String? = null) : Serializable
