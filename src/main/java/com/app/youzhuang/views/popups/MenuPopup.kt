/*
 * Shows the items as a PopupMenu when a TextView is tapped. The chosen item's text goes into the
 * view, and the item itself goes to the listener.
 */
package com.app.youzhuang.views.popups

import android.content.Context
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.Fragment

/** A drop-down of items under a TextView, which then shows the chosen item. */
class MenuPopup<T>(fragment: Fragment, private val context: Context) {
    val items = arrayListOf<T>()
    private var listener: (T) -> Unit = {}

    fun setListener(listener: (T) -> Unit) {
        this.listener = listener
    }

    /**
     * Replaces the contents instead of the reference, so the public items list stays the same
     * object.
     */
    fun setItems(list: ArrayList<T>) {
        items.clear()
        items.addAll(list)
    }

    fun setupWithView(view: TextView) {
        view.setOnClickListener {
            PopupMenu(context, view).apply {
                // The menu is rebuilt on each tap from the current items. Each entry's id is its
                // index, which lets the click handler map it back with items[itemId].
                items.forEachIndexed { i, item -> menu.add(0, i, i, item.toString()) }
                setOnMenuItemClickListener {
                    view.text = it.title
                    listener(items[it.itemId])
                    true
                }
            }.show()
        }
    }
}
