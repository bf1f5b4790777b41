/*
 * Koin definition that returns a new PendingServiceViewModel on each invoke, needing nothing from
 * the scope.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.PendingServiceViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PendingServiceViewModelDefinition : Function2<Scope, ParametersHolder, PendingServiceViewModel> {
    override fun invoke(
        p1: Scope,
        p2: ParametersHolder
    ): PendingServiceViewModel =
        PendingServiceViewModel()
}
