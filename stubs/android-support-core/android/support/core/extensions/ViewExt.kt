// Small replacement of the unavailable android.support.core library.
package android.support.core.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

private val Context.statusBarHeight: Int
    get() = resources.getIdentifier("status_bar_height", "dimen", "android")
        .let { if (it == 0) 0 else resources.getDimensionPixelSize(it) }

/** Makes view (a stand-in behind the transparent status bar) as tall as the status bar. */
fun initStatusBar(context: Context, view: View) {
    view.layoutParams = view.layoutParams.apply { height = context.statusBarHeight }
}

@JvmName("initStatusBarOf")
fun initStatusBar(fragment: Fragment, view: View) = initStatusBar(fragment.requireContext(), view)

fun Fragment.initStatusBar(view: View) = initStatusBar(requireContext(), view)

fun Fragment.initStatusBar(view: View, color: Int) {
    initStatusBar(requireContext(), view)
    view.setBackgroundColor(color)
}

/** Puts view below the status bar. */
fun Fragment.setMargin(view: View) {
    view.layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams).apply { topMargin = requireContext().statusBarHeight }
}

fun View.showKeyboard(show: Boolean) {
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (show) {
        requestFocus()
        manager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    } else {
        manager.hideSoftInputFromWindow(windowToken, 0)
    }
}

/** For the focused view of the activity behind context. */
fun showKeyboard(context: Context, show: Boolean) {
    var base: Context? = context
    while (base is ContextWrapper && base !is Activity) base = base.baseContext
    (base as? Activity)?.currentFocus?.showKeyboard(show)
}

/** Counts from 10000 up in 万 ("w"): 12345 gives "1.2w". */
fun Int.toWFormat(): String = if (this < 10000) toString() else String.format("%.1fw", this / 10000f)

/** Dark status bar icons. */
@Suppress("DEPRECATION")
fun Activity.setStatusBarDarkMode() {
    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
}

/** Content drawn behind a transparent status bar. */
@Suppress("DEPRECATION")
fun Activity.setTransparentStatusBar() {
    window.statusBarColor = Color.TRANSPARENT
    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
}
