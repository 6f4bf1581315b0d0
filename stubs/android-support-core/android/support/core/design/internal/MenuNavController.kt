package android.support.core.design.internal

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.NavHostFragment
import com.app.youzhuang.R
import com.google.android.material.tabs.BottomMenuView

/**
 * Small replacement of the unavailable android.support.core library: one NavHostFragment per
 * bottom-menu entry, each on the app's one graph with its own start destination. The selected
 * entry's host is shown, resumed and takes back presses; the others are hidden and kept started.
 * A host is created the first time its entry is selected.
 */
class MenuNavController(private val fragmentManager: FragmentManager, private val menu: BottomMenuView) {

    init {
        menu.addOnSelectedListener { show(it) }
        show(menu.selectedIndex)
    }

    /** Selects the entry of hostId and takes its host back to its first screen. */
    fun navigate(@IdRes hostId: Int) {
        val index = HOSTS.indexOf(hostId)
        menu.select(index)
        (fragmentManager.findFragmentByTag(TAG + index) as? NavHostFragment)?.navController?.popBackStack(STARTS[index], false)
    }

    private fun show(index: Int) {
        val transaction = fragmentManager.beginTransaction()
        HOSTS.indices.forEach { i ->
            fragmentManager.findFragmentByTag(TAG + i)?.let {
                if (i == index) transaction.show(it).setMaxLifecycle(it, Lifecycle.State.RESUMED)
                else transaction.hide(it).setMaxLifecycle(it, Lifecycle.State.STARTED)
            }
        }
        val host = fragmentManager.findFragmentByTag(TAG + index)
            ?: HostFragment().apply {
                arguments = Bundle().apply { putInt(START, STARTS[index]) }
                transaction.add(HOSTS[index], this, TAG + index)
            }
        transaction.setPrimaryNavigationFragment(host).commitNowAllowingStateLoss()
    }

    class HostFragment : NavHostFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            navController.graph = navController.navInflater.inflate(R.xml.nav_main).apply {
                startDestination = requireArguments().getInt(START)
            }
        }
    }

    private companion object {
        const val TAG = "menuHost"
        const val START = "startDestination"
        val HOSTS = listOf(
            R.id.hostHomeFragment, R.id.hostRankFragment, R.id.hostArticleFragment,
            R.id.hostConcernFragment, R.id.hostProfileFragment
        )
        val STARTS = listOf(
            R.id.homeFragment, R.id.rankFragment, R.id.articleTabFragment,
            R.id.concernFragment, R.id.profileFragment
        )
    }
}
