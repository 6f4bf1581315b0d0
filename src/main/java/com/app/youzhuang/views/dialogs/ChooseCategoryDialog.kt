/*
 * Lets the user pick one category from a list that begins with an "all" row.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.app.youzhuang.R
import com.app.youzhuang.models.Category

class ChooseCategoryDialog(private val context: Context) {

    // Item 0 is "all", which gives null.
    fun show(categories: MutableList<Category>, onSelected: (Category?) -> Unit) {
        // Missing names show as blank rows. The index is shifted by one: which 2 maps to
        // categories[1], and which 0 asks for index -1, which getOrNull turns into null.
        val names = arrayOf(context.getString(R.string.text_all)) + categories.map { it.cateoneName ?: "" }
        AlertDialog.Builder(context)
            .setItems(names) { _, which -> onSelected(categories.getOrNull(which - 1)) }
            .show()
    }
}
