/*
 * Element entry: id, name, and optional name_en, purpose and grade.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class ElementInfo(
    val id: Int = 0,
    val name: String = "",
    val name_en: String? = null,
    val purpose: String? = null,
    val grade: String? = null
) : Serializable
