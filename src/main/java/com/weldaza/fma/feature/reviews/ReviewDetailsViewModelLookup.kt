/*
 * Fetches the ReviewDetailsViewModel through Koin on a fragment. ownerProducer is called lazily,
 * through the lambda, to pick the store owner.
 */
package com.weldaza.fma.feature.reviews

import android.content.ComponentCallbacks
import androidx.fragment.app.Fragment
import com.weldaza.fma.feature.reviews.presentation.ReviewDetailsViewModel
import org.koin.androidx.viewmodel.ViewModelOwnerDefinition
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class ReviewDetailsViewModelLookup(
    private val owner: ComponentCallbacks,
    private val qualifier: Qualifier? = null,
    private val ownerProducer: ViewModelOwnerDefinition,
    private val parameters: ParametersDefinition? = null
) : () -> ReviewDetailsViewModel {

    /**
     * The owner must be a Fragment. Any other ComponentCallbacks makes this cast throw
     * ClassCastException.
     */
    override fun invoke(): ReviewDetailsViewModel =
        (owner as Fragment).getViewModel<ReviewDetailsViewModel>(qualifier, { ownerProducer().storeOwner }, parameters)
}
