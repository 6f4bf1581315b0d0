// Small replacement of the unavailable android.support.core library.
package android.support.core.extensions

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/** The value under its class name, as argument() reads it back. */
fun Any.toBundle(): Bundle = bundleOf(javaClass.name to this)

inline fun <reified T : Any> Fragment.argument(): Lazy<T> = lazy { requireArguments().get(T::class.javaObjectType.name) as T }

inline fun <reified T : Any> Fragment.argument(default: T): Lazy<T> = lazy { arguments?.get(T::class.javaObjectType.name) as? T ?: default }

fun Intent.put(vararg extras: Pair<String, Any?>): Intent = putExtras(bundleOf(*extras))
