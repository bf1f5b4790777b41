package com.weldaza.fma.feature.profile

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel

class EditProfileViewModelProvider(
    private val where: ComponentCallbacks,
    private val qualifier: co.a_2?,
    private val owner: () -> sn.a_2,
    private val parameters: Function0<*>?,
) : () -> ViewModel {
    /**
     * Resolves an EditSubscriberClientProfileViewModel through Koin, scoped by the given owner,
     * qualifier and parameters.
     */
    override fun invoke(): ViewModel =
        org.koin.androidx.viewmodel.ext.android.a_2.a(
            where,
            qualifier,
            EditSubscriberClientProfileViewModel::class,
            owner,
            parameters,
        )
}
