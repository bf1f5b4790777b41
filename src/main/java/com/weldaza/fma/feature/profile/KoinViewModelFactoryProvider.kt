package com.weldaza.fma.feature.profile

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner

class KoinViewModelFactoryProvider(
    private val where: ComponentCallbacks,
) : () -> sn.a_2 {
    /**
     * Throws ClassCastException unless where is a ViewModelStoreOwner; the saved state owner is
     * passed as null when where is not one.
     */
    override fun invoke(): sn.a_2 =
        sn.a_2.c.b(
            where as ViewModelStoreOwner,
            where as? SavedStateRegistryOwner,
        )
}
