/*
 * Wraps the nullable list of blocked Follower entries that getBlockUser returns.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class UserBlock(val list: List<Follower>? = null) : Serializable
