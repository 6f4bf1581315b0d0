// Small replacement of the unavailable android.support.core library.
package android.support.core.helpers

import android.os.Handler
import android.os.Looper
import android.support.core.base.BaseViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.Executors

private val WORKERS = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }

/**
 * Runs function on a worker thread for each value of source, from now on. On the main thread it
 * then sets the result, or the error of viewModel; loadingProgress is true while it runs.
 */
fun <T, R> map(
    source: LiveData<T>,
    viewModel: BaseViewModel?,
    loadingProgress: MutableLiveData<Boolean>?,
    function: (T?) -> R
): LiveData<R> {
    val result = MutableLiveData<R>()
    source.observeForever { value ->
        loadingProgress?.value = true
        WORKERS.execute {
            try {
                val data = function(value)
                onMain { result.value = data }
            } catch (e: Throwable) {
                onMain { viewModel?.error?.value = e }
            } finally {
                onMain { loadingProgress?.value = false }
            }
        }
    }
    return result
}

private fun onMain(block: () -> Unit) = Handler(Looper.getMainLooper()).post(block)
