// Small replacement of the unavailable android.support.core library.
package android.support.core.functional

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

/** An Activity or a Fragment that can be closed. */
interface Dispatcher

/** An Activity finishes; a Fragment goes back in its navigation host, or finishes its activity at the root. */
fun Dispatcher.close() {
    when (this) {
        is Activity -> finish()
        is Fragment -> if (parentFragment !is NavHostFragment || !NavHostFragment.findNavController(this).navigateUp()) {
            requireActivity().finish()
        }
    }
}
