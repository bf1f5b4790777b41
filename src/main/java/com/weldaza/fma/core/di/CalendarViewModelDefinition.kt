/*
 * Koin definition that returns a new CalendarViewModel on each invoke, needing nothing from the
 * scope.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.common.composables.CalendarViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CalendarViewModelDefinition : Function2<Scope, ParametersHolder, CalendarViewModel> {
    override fun invoke(
        p1: Scope,
        p2: ParametersHolder
    ): CalendarViewModel = CalendarViewModel()
}
