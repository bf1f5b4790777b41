/*
 * Builds ReportForcedLogoutEvents from a repository and a DispatcherProvider taken from the scope.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.core.domain.interactor.ReportForcedLogoutEvents
import com.weldaza.fma.core.functional.DispatcherProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ReportForcedLogoutEventsDefinition : Function2<Scope, ParametersHolder, ReportForcedLogoutEvents> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ReportForcedLogoutEvents {
        // The repository's type comes from the constructor parameter, while the dispatcher
        // provider is requested explicitly as DispatcherProvider.
        return ReportForcedLogoutEvents(
            repository = scope.get(),
            dispatcherProvider = scope.get<DispatcherProvider>()
        )
    }
}
