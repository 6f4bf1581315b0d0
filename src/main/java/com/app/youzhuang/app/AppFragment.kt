package com.app.youzhuang.app

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.base.BaseViewModel
import android.support.core.di.Injector
import android.support.core.functional.Dispatcher
import android.support.core.functional.Navigable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.views.fragment.home.HomeFragment
import com.app.youzhuang.widgets.AppActionBar
import com.google.android.material.tabs.BottomMenuView
import java.lang.reflect.ParameterizedType

/**
 * Inflates @LayoutId once and keeps the view while the fragment lives, so initView, loadData,
 * observeData, setListener and then onNewArguments run once, in that order, and observers are
 * never added twice.
 */
abstract class AppFragment<VM : ViewModel> : Fragment(), Dispatcher, Navigable {
    val appCache: AppCache by lazy { Injector.get(AppCache::class.java) }
    val appEvent: AppEvent by lazy { Injector.get(AppEvent::class.java) }
    val appPermission = AppPermission(this) { requireContext() }
    val appSettings = AppSettings(this) { requireContext() }
    val appActivity: AppActivity<*> get() = requireActivity() as AppActivity<*>
    val viewModel: VM by lazy { createViewModel(AppFragment::class.java) }
    private var mContentView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A pager's page (no container) keeps its view where the pager's adapter put it.
        if (container != null) mContentView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        return mContentView ?: javaClass.getAnnotation(LayoutId::class.java)?.let { inflater.inflate(it.value, container, false) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mContentView != null) return
        mContentView = view
        // The kept view comes back as it was left, so none of its state is saved to be restored
        // into it again (a ViewPager2's FragmentStateAdapter refuses that).
        view.isSaveEnabled = false
        (view as? ViewGroup)?.children?.forEach { it.isSaveFromParentEnabled = false }
        (viewModel as? BaseViewModel)?.let { vm ->
            vm.loading.observe(this, Observer { (activity as? AppActivity<*>)?.showLoading(it == true) })
            vm.error.observe(this, Observer { toast(it.message ?: "请求失败") })
        }
        initView()
        loadData()
        observeData()
        setListener()
        onNewArguments(arguments ?: Bundle())
    }

    /** The screen comes on show: MainActivity keeps the screens of hidden tabs at STARTED. */
    override fun onResume() {
        super.onResume()
        setupActivityBars()
        onFragmentStarted()
        onFragmentResumed()
    }

    open fun initView() {}

    open fun loadData() {}

    open fun observeData() {}

    open fun setListener() {}

    /** The arguments, once the view is set up. */
    open fun onNewArguments(args: Bundle) {}

    open fun onFragmentStarted() {}

    open fun onFragmentResumed() {}

    /** True when the back press was handled here. */
    open fun onBackPressed(): Boolean = false

    /**
     * Applies this screen's @ActionBarOptions and @MainBottomBarOption to the activity's bar and
     * bottom menu, when this is a navigation destination on screen. The bar's back does what the
     * back key does, its home goes to the home screen.
     */
    private fun setupActivityBars() {
        if (parentFragment !is NavHostFragment || view?.isVisibleInTree != true) return
        val activity = requireActivity()
        activity.findViewById<AppActionBar>(R.id.mainActionBar)?.let { bar ->
            val options = javaClass.getAnnotation(ActionBarOptions::class.java)
            if (options == null) bar.visibility = View.GONE else bar.setupWithOptions(options)
            bar.setOnBackClickListener { activity.onBackPressed() }
            bar.setOnHomeClickListener { activity.findViewById<BottomMenuView>(R.id.viewBottomMenu)?.navController?.let(HomeFragment::show) }
        }
        val bottom = if (javaClass.getAnnotation(MainBottomBarOption::class.java)?.visible == true) View.VISIBLE else View.GONE
        activity.findViewById<View>(R.id.viewBottomMenu)?.visibility = bottom
        activity.findViewById<View>(R.id.mReleaseButton)?.visibility = bottom
    }

    override fun navigate(@IdRes id: Int, args: Bundle?, navOptions: NavOptions?) {
        NavHostFragment.findNavController(this).navigate(id, args, navOptions)
    }

    override fun navigateUp(): Boolean = parentFragment is NavHostFragment && NavHostFragment.findNavController(this).navigateUp()

    fun <T : View> findViewById(@IdRes id: Int): T = requireView().findViewById(id)

    fun toast(message: String) = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()

    fun toast(@StringRes message: Int) = toast(getString(message))
}

/** Not GONE or INVISIBLE itself nor through any parent. */
internal val View.isVisibleInTree: Boolean
    get() = visibility == View.VISIBLE && (parent as? View)?.isVisibleInTree != false

/** The viewmodel named by the type argument given to base, made by the Injector. */
@Suppress("UNCHECKED_CAST")
internal fun <VM : ViewModel> ViewModelStoreOwner.createViewModel(base: Class<*>): VM {
    var clazz: Class<*> = javaClass
    while (clazz.superclass != base) clazz = clazz.superclass
    val type = (clazz.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
    return ViewModelProvider(this, object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = Injector.get(modelClass)
    }).get(type)
}
