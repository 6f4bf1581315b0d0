// Small replacement of the unavailable android.support.core library.
package android.support.core.annotations

import androidx.annotation.LayoutRes

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class LayoutId(@LayoutRes val value: Int)
