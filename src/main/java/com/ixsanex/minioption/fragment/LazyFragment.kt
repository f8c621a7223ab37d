package com.ixsanex.minioption.fragment

import android.os.Bundle
import android.view.View

/**
 * Calls lazyLoad once its view exists and each time its page becomes visible.
 */
abstract class LazyFragment : BaseFragment() {
    private var prepared = false

    abstract fun lazyLoad()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the check, so a page shown before its view existed loads here instead.
        prepared = true
        if (userVisibleHint) {
            lazyLoad()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hint that arrives before the view exists is skipped and onViewCreated handles it.
        // Every switch to visible loads again.
        if (isVisibleToUser && prepared) {
            lazyLoad()
        }
    }
}
