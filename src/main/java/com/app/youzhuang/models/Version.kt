/*
 * Holds the version answer from versionManager; the update link may be null.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class Version(
    val os: String? = null,
    val version: String = "",
    val updateType: Int = 0,
    val update_link: String? = null
) : Serializable
