/*
 * Koin definition that assembles an AppointmentDetailViewModel from twelve dependencies, all
 * resolved by type from the caller's scope with no qualifier and no injection parameters. Each
 * invoke constructs a new view model. The lifetime of the interactors it receives is decided by
 * how those types are registered, not here.
 */
package com.weldaza.fma.core.di

import androidx.lifecycle.SavedStateHandle
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentAddOnServices
import com.weldaza.fma.feature.book.domain.interactor.CancelAppointment
import com.weldaza.fma.feature.book.domain.interactor.GetAppointment
import com.weldaza.fma.feature.book.presentation.viewmodel.AppointmentDetailViewModel
import com.weldaza.fma.feature.familyaccounts.domain.interactor.BookAppointment
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetFamilyAccountSettings
import com.weldaza.fma.feature.location.domain.interactor.GetGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppointmentDetailViewModelDefinition : Function2<Scope, ParametersHolder, AppointmentDetailViewModel> {
    override fun invoke(
        p1: Scope,
        p2: ParametersHolder
    ): AppointmentDetailViewModel =
        AppointmentDetailViewModel(
            p1.get<SavedStateHandle>(null, null),
            p1.get<BookAppointment>(null, null),
            p1.get<CancelAppointment>(null, null),
            p1.get<GetGymSettings>(null, null),
            p1.get<GetSelectedGymId>(null, null),
            p1.get<GetGymInfo>(null, null),
            p1.get<GetSiteSettings>(null, null),
            p1.get<GetAppointment>(null, null),
            p1.get<GetAppointmentAddOnServices>(null, null),
            p1.get<GetUserLoginStatus>(null, null),
            p1.get<GetSubscriberClientHasRequiredInfo>(null, null),
            p1.get<GetFamilyAccountSettings>(null, null)
        )
}
