/*
 * Koin definition that builds a POSViewModel from the enrollment-schedule, gym-settings and
 * selected-location interactors plus a Gson instance, all taken from the scope.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.book.presentation.viewmodel.POSViewModel
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetEnrollmentSchedule
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.google.gson.Gson
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object POSViewModelDefinition : Function2<Scope, ParametersHolder, POSViewModel> {
    override fun invoke(
        p1: Scope,
        p2: ParametersHolder
    ): POSViewModel = POSViewModel(
        p1.get<GetEnrollmentSchedule>(null, null),
        p1.get<GetGymSettings>(null, null),
        p1.get<GetSelectedLocation>(null, null),
        p1.get<Gson>(null, null)
    )
}
