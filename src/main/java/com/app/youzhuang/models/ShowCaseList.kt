/*
 * Wraps the nullable list of ShowCase items that AuthRepository.getShowcase returns.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class ShowCaseList(val data: List<ShowCase>? = null) : Serializable
