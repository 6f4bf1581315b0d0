/*
 * Notification with id, title, content and creation time text.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class NotificationModel(val id: Int = 0, val title: String = "", val content: String = "", val created_at: String = "") : Serializable
