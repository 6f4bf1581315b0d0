package com.app.youzhuang.app;

import android.support.core.base.BaseViewModel;

/**
 * Base of the app's viewmodels. Its loading, refreshLoading and error come from Java getters, so
 * Kotlin reads them both as properties and as getRefreshLoading().
 */
public class AppViewModel extends BaseViewModel {
}
