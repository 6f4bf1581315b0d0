package com.app.youzhuang.views.fragment.community.community_detail

// Observer that ignores the emitted value.
internal object CommunityDetailFragmentShareObserver : (@ParameterName("it") Any?) -> Unit {
    /**
     * Used where only the emission matters; the value is discarded.
     */
    override fun invoke(it: Any?) {
    }
}
