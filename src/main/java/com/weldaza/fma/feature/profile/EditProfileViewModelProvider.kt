/*
 * Resolves EditSubscriberClientProfileViewModel through Koin's getViewModel for a fragment, using
 * the store owner that the owner lambda yields.
 */
package com.weldaza.fma.feature.profile

import android.content.ComponentCallbacks
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class EditProfileViewModelProvider(
    private val where: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> ParametersHolder)?,
) : () -> ViewModel {
    /**
     * where must be a Fragment or the cast throws. owner() is wrapped in a lambda rather than
     * called here, so it runs when getViewModel asks for the store owner.
     */
    override fun invoke(): ViewModel =
        (where as Fragment).getViewModel<EditSubscriberClientProfileViewModel>(qualifier, { owner().storeOwner }, parameters)
}
