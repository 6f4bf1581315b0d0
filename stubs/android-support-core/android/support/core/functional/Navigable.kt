// Small replacement of the unavailable android.support.core library.
package android.support.core.functional

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavOptions

interface Navigable {
    fun navigate(@IdRes id: Int, args: Bundle? = null, navOptions: NavOptions? = null)

    fun navigateUp(): Boolean
}
