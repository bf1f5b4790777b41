/*
 * Koin definition that builds an AppointmentFilterViewModel whose only dependency, GetGymSettings,
 * is looked up by type in the given scope.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentFilterViewModel
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppointmentFilterViewModelDefinition : Function2<Scope, ParametersHolder, AppointmentFilterViewModel> {
    override fun invoke(
        p1: Scope,
        p2: ParametersHolder
    ): AppointmentFilterViewModel =
        AppointmentFilterViewModel(
            p1.get<GetGymSettings>(
                null,
                null
            )
        )
}
