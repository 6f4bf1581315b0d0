// Small replacement of the unavailable android.support.core library.
package android.support.core.event

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Each observer receives only the values set after it started observing, each once.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    private var mVersion = 0

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, Once(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(Once(observer))
    }

    override fun setValue(value: T?) {
        mVersion++
        super.setValue(value)
    }

    private inner class Once(private val observer: Observer<in T>) : Observer<T> {
        private var mSeen = mVersion

        override fun onChanged(t: T?) {
            if (mSeen == mVersion) return
            mSeen = mVersion
            observer.onChanged(t)
        }

        // LiveData finds an observer by equals, so removeObserver(observer) reaches this wrapper.
        override fun equals(other: Any?) = other === this || other === observer || (other is SingleLiveEvent<*>.Once && other.observer === observer)

        override fun hashCode() = observer.hashCode()
    }
}
