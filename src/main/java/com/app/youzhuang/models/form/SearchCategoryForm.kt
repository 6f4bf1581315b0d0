/*
 * Holds category search input; ProductRepository.searchCategory sends all four fields as parts,
 * and page starts at 1.
 */
package com.app.youzhuang.models.form

import android.support.core.helpers.Submitter
import java.io.Serializable

class SearchCategoryForm(
        var page: Int = 1,
        var sValue: String = "",
        var category: String = "",
        var sort: String? = null
) : Submitter<SearchCategoryForm>(), Serializable
