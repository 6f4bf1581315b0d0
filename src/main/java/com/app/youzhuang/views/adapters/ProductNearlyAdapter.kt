/*
 * ProductForYouAdapter's small product cards, unchanged, under another type.
 */
package com.app.youzhuang.views.adapters

import androidx.recyclerview.widget.RecyclerView

class ProductNearlyAdapter(view: RecyclerView) : ProductForYouAdapter(view)
