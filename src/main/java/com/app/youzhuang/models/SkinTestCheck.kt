/*
 * Holds one skin test result, a type and its score, returned by getSkinScore.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class SkinTestCheck(val type: Int = 0, val score: Int = 0) : Serializable
