/*
 * Envelope of each API reply; ApiClient's fetch treats code 200 as success.
 */
package com.app.youzhuang.app.network

import java.io.Serializable

class ApiResponse<T>(
    val code: Int = 0,
    val message: String? = null,
    val data: T? = null
) : Serializable
