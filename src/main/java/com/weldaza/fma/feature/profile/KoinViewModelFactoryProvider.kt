/*
 * Builds a Koin ViewModelOwner from a component that must be a ViewModelStoreOwner, or the first
 * cast throws. The saved-state registry is passed only when the component is also a
 * SavedStateRegistryOwner; otherwise null is passed.
 */
package com.weldaza.fma.feature.profile

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

class KoinViewModelFactoryProvider(
    private val where: ComponentCallbacks,
) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner =
        ViewModelOwner.from(
            where as ViewModelStoreOwner,
            where as? SavedStateRegistryOwner,
        )
}
