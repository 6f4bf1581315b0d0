/*
 * Base activity that inflates its @LayoutId, gets its viewmodel from the Injector, and shows a
 * BaseViewModel's loading as a modal spinner and its errors as toasts. Back presses go first to
 * the AppFragment on show, found by walking visible fragments down through child fragment
 * managers, then to that fragment's navigation host, and only then to the system.
 */
package com.app.youzhuang.app

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.base.BaseViewModel
import android.support.core.di.Injector
import android.support.core.functional.Dispatcher
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.app.youzhuang.datasource.AppCache

abstract class AppActivity<VM : ViewModel> : AppCompatActivity(), Dispatcher {
    val appCache: AppCache by lazy { Injector.get(AppCache::class.java) }
    val appEvent: AppEvent by lazy { Injector.get(AppEvent::class.java) }
    /**
     * Built as field initialisers so their result launchers are registered while the activity is
     * being constructed, before it is created.
     */
    val appPermission = AppPermission(this) { this }
    val appSettings = AppSettings(this) { this }
    val appActivity: AppActivity<*> get() = this
    /**
     * Made on first use; createViewModel climbs to the direct subclass of AppActivity and takes
     * its type argument, so that subclass must name a concrete viewmodel class.
     */
    val viewModel: VM by lazy { createViewModel(AppActivity::class.java) }
    /**
     * Cannot be cancelled by the user; only showLoading(false) closes it.
     */
    private val mLoadingDialog by lazy {
        Dialog(this).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An activity without @LayoutId sets no content view here.
        javaClass.getAnnotation(LayoutId::class.java)?.let { setContentView(it.value) }
        (viewModel as? BaseViewModel)?.let { vm ->
            vm.loading.observe(this, Observer { showLoading(it == true) })
            // An error with no message falls back to a fixed text.
            vm.error.observe(this, Observer { toast(it.message ?: "请求失败") })
        }
    }

    fun showLoading(show: Boolean) {
        if (show) mLoadingDialog.show() else mLoadingDialog.dismiss()
    }

    fun toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    fun toast(@StringRes message: Int) = toast(getString(message))

    /** The screen on show handles back first, then its navigation host goes back. */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.shownAppFragment()
        // navigateUp runs only when onBackPressed returns false, and the system back runs only
        // when both return false, for example at the navigation root.
        if (fragment != null && (fragment.onBackPressed() || fragment.navigateUp())) return
        super.onBackPressed()
    }

    private fun FragmentManager.shownAppFragment(): AppFragment<*>? {
        // Takes the last fragment whose view and every parent are visible, so hidden tabs are
        // skipped; if that is not an AppFragment, such as a NavHostFragment, the search goes on
        // into its children.
        val fragment = fragments.lastOrNull { it.view?.isVisibleInTree == true } ?: return null
        return fragment as? AppFragment<*> ?: fragment.childFragmentManager.shownAppFragment()
    }
}
