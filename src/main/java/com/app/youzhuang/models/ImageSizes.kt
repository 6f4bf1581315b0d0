/*
 * Width and height of one image, both 0 by default.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class ImageSizes(val width: Int = 0, val height: Int = 0) : Serializable
