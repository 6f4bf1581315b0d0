// Small replacement of the unavailable android.support.core library.
package android.support.core.extensions

import android.os.Looper
import android.support.core.base.BaseViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** Sends the current value again (null for a Void event). */
fun <T> MutableLiveData<T>.call() {
    value = value
}

fun <T> LiveData<T>.observe(owner: LifecycleOwner, function: (T?) -> Unit) {
    observe(owner, Observer { function(it) })
}

@JvmName("observeOf")
fun <T> observe(liveData: LiveData<T>, owner: LifecycleOwner, function: (T?) -> Unit) {
    liveData.observe(owner, Observer { function(it) })
}

/** See [android.support.core.helpers.map]; loading defaults to the viewmodel's. */
fun <T, R> LiveData<T>.map(
    viewModel: BaseViewModel?,
    loadingProgress: MutableLiveData<Boolean>? = viewModel?.loading,
    function: (T?) -> R
): LiveData<R> = android.support.core.helpers.map(this, viewModel, loadingProgress, function)

/** Starts with what function reads from disk. */
fun <T> MutableLiveData<T>.loadOnDisk(function: () -> T?): MutableLiveData<T> = apply {
    if (Looper.myLooper() == Looper.getMainLooper()) value = function() else postValue(function())
}
