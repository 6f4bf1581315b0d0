/*
 * Wraps the list of topic strings read from the JSON key topics.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class Topic(
    @SerializedName("topics")
    var topics: List<String>
)
