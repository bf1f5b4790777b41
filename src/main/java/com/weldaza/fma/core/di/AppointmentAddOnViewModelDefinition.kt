/*
 * Koin definition that produces an AppointmentAddOnViewModel with no dependencies: each invoke
 * builds a new instance without reading anything from the scope.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentAddOnViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppointmentAddOnViewModelDefinition : Function2<Scope, ParametersHolder, AppointmentAddOnViewModel> {
    override fun invoke(
        p1: Scope,
        p2: ParametersHolder
    ): AppointmentAddOnViewModel =
        AppointmentAddOnViewModel()
}
