/*
 * Suppresses repeat clicks for one second after a handled click, using a flag in the companion
 * object that every instance of the listener shares. Each click registers the listener with the
 * view's lifecycle owner, and when that owner stops, the flag is reset.
 */
package com.weldaza.fma.feature.common.view

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import java.util.concurrent.TimeUnit

abstract class DebouncedClickListener : View.OnClickListener, DefaultLifecycleObserver {
    companion object {
        private val clickDelayMillis = TimeUnit.SECONDS.toMillis(1)
        /**
         * Because this flag is shared, one handled click blocks every debounced listener until the
         * delay ends.
         */
        private var clickEnabled = true

        // Enable clicks
        private fun enableClicks() {
            clickEnabled = true
        }
    }

    private var lifecycleOwner: LifecycleOwner? = null

    private fun setLifecycleOwner(value: LifecycleOwner?) {
        // The listener leaves the previous owner before joining the new one, so repeated clicks do
        // not add duplicate observers.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = value
        lifecycleOwner?.lifecycle?.addObserver(this)
    }

    final override fun onClick(v: View) {
        setLifecycleOwner(v.findViewTreeLifecycleOwner())
        if (clickEnabled) {
            clickEnabled = false
            v.postDelayed({ enableClicks() }, clickDelayMillis)
            onDebouncedClick(v)
        }
    }

    abstract fun onDebouncedClick(v: View)

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        lifecycleOwner?.lifecycle?.removeObserver(this)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        clickEnabled = true
    }
}
