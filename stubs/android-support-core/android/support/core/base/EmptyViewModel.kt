// Small replacement of the unavailable android.support.core library.
package android.support.core.base

class EmptyViewModel : BaseViewModel()
