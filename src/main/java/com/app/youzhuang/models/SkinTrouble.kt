/*
 * Holds a skin trouble entry, an id and a name, listed by HomeRepository.skinTrouble.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class SkinTrouble(val id: Int = 0, val name: String = "") : Serializable
