/*
 * A list of Followers with a total count.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class NewFollowerListBase(val list: List<Follower>? = null, val total: Int = 0) : Serializable
