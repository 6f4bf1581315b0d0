/*
 * Simple mutable record whose fields all have defaults, so EarnPoint() builds an empty entry.
 */
package com.app.youzhuang.models

data class EarnPoint(
    var id: Int = 0,
    var title: String = "",
    var content: String = "",
    var resourceId: Int = 0
)
