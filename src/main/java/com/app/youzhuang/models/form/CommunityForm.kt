/*
 * Holds a post's fields as mutable properties that default to empty and save_status 1; only topics
 * is typed ArrayList, so it alone can be appended to in place.
 */
package com.app.youzhuang.models.form

import android.support.core.helpers.Submitter
import com.app.youzhuang.models.Product
import java.io.Serializable

class CommunityForm(
        var title: String = "",
        var content: String = "",
        var topics: ArrayList<String> = ArrayList<String>(),
        var productList: List<Product> = ArrayList<Product>(),
        var save_status: Int = 1,
        var images: List<String> = ArrayList<String>()
) : Submitter<CommunityForm>(), Serializable
