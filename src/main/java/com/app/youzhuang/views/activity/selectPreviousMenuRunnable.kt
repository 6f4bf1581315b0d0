package com.app.youzhuang.views.activity

import com.app.youzhuang.R
import com.google.android.material.tabs.BottomMenuView

/**
 * Returns the bottom menu to the entry selected before the current one.
 */
fun selectPreviousMenuRunnable(activity: MainActivity) = Runnable {
    val menu = activity.findViewById<BottomMenuView>(R.id.viewBottomMenu)
    menu.select(menu.previousIndex)
}
