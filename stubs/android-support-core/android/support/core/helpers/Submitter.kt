// Small replacement of the unavailable android.support.core library.
package android.support.core.helpers

import android.support.core.base.BaseViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Base of the forms: submit { } fills the form and sends it to what map() made of it.
 * Its state is transient, so Gson and Java serialization see only the form's own fields.
 */
abstract class Submitter<T> {
    @Transient
    private var mSubmitted: MutableLiveData<T>? = null

    private val submitted: MutableLiveData<T>
        get() = mSubmitted ?: MutableLiveData<T>().also { mSubmitted = it }

    @Suppress("UNCHECKED_CAST")
    fun submit(block: T.() -> Unit) {
        val form = this as T
        form.block()
        submitted.value = form
    }

    fun <R> map(
        viewModel: BaseViewModel?,
        loadingProgress: MutableLiveData<Boolean>? = viewModel?.loading,
        function: (T) -> R
    ): LiveData<R> = android.support.core.helpers.map(submitted, viewModel, loadingProgress) { function(it!!) }
}
