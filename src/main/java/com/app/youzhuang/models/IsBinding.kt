/*
 * Flags for phone and wechat, both false by default.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class IsBinding(val phone: Boolean = false, val wechat: Boolean = false) : Serializable
