/*
 * Reuses NewProductHomeAdapter's banner pages unchanged for hot-search products.
 */
package com.app.youzhuang.views.adapters

import android.content.Context
import com.app.youzhuang.models.NewProduct

class NewHotSearchProductAdapter(context: Context?, list: MutableList<NewProduct>) : NewProductHomeAdapter(context, list)
