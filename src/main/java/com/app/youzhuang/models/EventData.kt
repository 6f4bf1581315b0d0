/*
 * Wraps a list of Events; null when absent.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class EventData(val list: List<Event>? = null) : Serializable
