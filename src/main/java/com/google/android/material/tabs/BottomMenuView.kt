/*
 * A row of equal-width text entries whose titles come from a string array. Tapping an entry
 * selects it, recolours the entries and notifies the listeners. When the view sits in a
 * FragmentActivity, possibly behind context wrappers, it also creates a MenuNavController for that
 * activity's fragment manager and this view. Otherwise navController stays null.
 */
package com.google.android.material.tabs

import android.content.Context
import android.content.ContextWrapper
import android.support.core.design.internal.MenuNavController
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.app.youzhuang.R

/**
 * The app's own five-entry bottom menu (not a Material class). In an activity it builds the
 * MenuNavController that shows the host of the selected entry.
 */
class BottomMenuView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Called in the order they were added, with the newly selected index.
     */
    private val mListeners = arrayListOf<(Int) -> Unit>()
    var selectedIndex = 0
        private set
    /**
     * The index held before the latest change. After select(3) from 0, previousIndex is 0 and
     * selectedIndex is 3.
     */
    var previousIndex = 0
        private set
    /** The controller of the activity's bottom-menu hosts. */
    var navController: MenuNavController? = null
        private set

    init {
        orientation = HORIZONTAL
        // Each title gets width 0 and weight 1, so the entries share the row equally. The click
        // index is the title's position in the array.
        resources.getStringArray(R.array.bottom_menu).forEachIndexed { index, title ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setOnClickListener { select(index) }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // Colours entry 0 as selected before any tap.
        showSelected()
        var base = context
        // Unwraps ContextWrapper layers until it reaches a FragmentActivity, or a context that is
        // not a wrapper, where the loop stops.
        while (base !is FragmentActivity && base is ContextWrapper) base = base.baseContext
        if (base is FragmentActivity) navController = MenuNavController(base.supportFragmentManager, this)
    }

    fun addOnSelectedListener(l: (Int) -> Unit) {
        mListeners.add(l)
    }

    fun select(index: Int) {
        // Tapping the current entry changes nothing and fires no listener.
        if (index == selectedIndex) return
        previousIndex = selectedIndex
        selectedIndex = index
        showSelected()
        // Iterates over a copy, so a listener that adds another listener during the call does not
        // break the loop.
        mListeners.toList().forEach { it(index) }
    }

    private fun showSelected() {
        // Casts each child to TextView, which holds because init adds only TextViews.
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(
                ContextCompat.getColor(context, if (i == selectedIndex) R.color.colorPrimary else R.color.gray)
            )
        }
    }
}
