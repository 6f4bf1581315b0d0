/*
 * Paged list reply whose items may come under data, list, community or like, with a total count.
 */
package com.app.youzhuang.app.network

import java.io.Serializable

class LoadMoreResponse<T>(
    val data: List<T>? = null,
    val list: List<T>? = null,
    val community: List<T>? = null,
    val like: List<T>? = null,
    val total: Int = 0,
    val last_comment_idx: Int = 0
) : Serializable
