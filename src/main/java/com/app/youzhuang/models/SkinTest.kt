/*
 * Holds four integer scores returned by HomeRepository.getAllScore, each zero by default.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class SkinTest(val one: Int = 0, val two: Int = 0, val three: Int = 0, val four: Int = 0) : Serializable
