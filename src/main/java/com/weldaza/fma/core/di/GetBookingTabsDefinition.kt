/*
 * Koin definition that builds the GetBookingTabs interactor from the scope's ClassRepository
 * binding, resolved by type without a qualifier.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.book.domain.interactor.GetBookingTabs
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.profile.api.ClassRepository

internal object GetBookingTabsDefinition : Function2<Scope, ParametersHolder, GetBookingTabs> {
    override fun invoke(
        p1: Scope,
        p2: ParametersHolder
    ): GetBookingTabs =
        GetBookingTabs(
            p1.get<ClassRepository>(null, null)
        )
}
