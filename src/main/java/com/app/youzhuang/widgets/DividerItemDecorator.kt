/*
 * Reserves room below each child of a RecyclerView and paints the divider drawable into that room.
 */
package com.app.youzhuang.widgets

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the drawable, at its own height, under every row of a vertical list.
 */
class DividerItemDecorator(private val divider: Drawable) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The bottom inset equals the drawable's intrinsic height, so the bounds set in onDraw,
        // which start at each child's bottom, fall inside this gap.
        outRect.set(0, 0, 0, divider.intrinsicHeight)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val top = parent.getChildAt(i).bottom
            // Spans the list's width inside its left and right padding.
            divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }
}
