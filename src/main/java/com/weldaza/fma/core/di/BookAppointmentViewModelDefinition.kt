/*
 * Koin definition that builds a BookAppointmentViewModel from GetAppointmentServices and
 * GetGymSettings, both resolved by type from the scope.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentServices
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.BookAppointmentViewModel
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BookAppointmentViewModelDefinition : Function2<Scope, ParametersHolder, BookAppointmentViewModel> {
    override fun invoke(
        p1: Scope,
        p2: ParametersHolder
    ): BookAppointmentViewModel =
        BookAppointmentViewModel(
            p1.get<GetAppointmentServices>(
                null,
                null
            ),
            p1.get<GetGymSettings>(
                null,
                null
            )
        )
}
