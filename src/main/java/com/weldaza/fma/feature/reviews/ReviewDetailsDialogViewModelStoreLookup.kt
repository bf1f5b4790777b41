/*
 * Builds the Koin ViewModelOwner from the given component's ViewModelStore, adding its saved-state
 * registry when it has one. A non-ViewModelStoreOwner makes the cast throw.
 */
package com.weldaza.fma.feature.reviews

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

internal class ReviewDetailsDialogViewModelStoreLookup(
    private val owner: ComponentCallbacks
) : () -> ViewModelOwner {

    override fun invoke(): ViewModelOwner = ViewModelOwner.from(
        owner as ViewModelStoreOwner,
        owner as? SavedStateRegistryOwner
    )
}
