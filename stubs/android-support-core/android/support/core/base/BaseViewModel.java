// Small replacement of the unavailable android.support.core library.
package android.support.core.base;

import android.support.core.event.SingleLiveEvent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * What map() reports to: the loading flags and the errors of the requests.
 */
public abstract class BaseViewModel extends ViewModel {
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> refreshLoading = new MutableLiveData<>();
    private final SingleLiveEvent<Throwable> error = new SingleLiveEvent<>();

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<Boolean> getRefreshLoading() {
        return refreshLoading;
    }

    public SingleLiveEvent<Throwable> getError() {
        return error;
    }
}
