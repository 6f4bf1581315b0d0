/*
 * Holds an Int for each of four alarm kinds: comment, heart, follow, event.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class AlarmModel(
    var alarm_comment: Int = 0,
    var alarm_heart: Int = 0,
    var alarm_follow: Int = 0,
    var alarm_event: Int = 0
) : Serializable
