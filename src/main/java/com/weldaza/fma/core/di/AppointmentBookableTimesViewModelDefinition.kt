/*
 * Koin definition that builds an AppointmentBookableTimesViewModel from four dependencies, each
 * looked up by type in the given scope and passed positionally to the constructor.
 */
package com.weldaza.fma.core.di

import androidx.lifecycle.SavedStateHandle
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetBookableTimes
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentBookableTimesViewModel
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import com.weldaza.fma.feature.staff.domain.interactor.GetStaffForAppointmentType
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppointmentBookableTimesViewModelDefinition : Function2<Scope, ParametersHolder, AppointmentBookableTimesViewModel> {
    override fun invoke(
        p1: Scope,
        p2: ParametersHolder
    ): AppointmentBookableTimesViewModel =
        AppointmentBookableTimesViewModel(
            p1.get<SavedStateHandle>(null, null),
            p1.get<GetStaffForAppointmentType>(null, null),
            p1.get<GetBookableTimes>(null, null),
            p1.get<GetSiteSettings>(null, null)
        )
}
