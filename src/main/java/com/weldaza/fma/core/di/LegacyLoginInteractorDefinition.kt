/*
 * Builds LegacyLoginInteractor around the LegacyLoginRepository binding and needs nothing else.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.login.domain.interactor.LegacyLoginInteractor
import domain.LegacyLoginRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LegacyLoginInteractorDefinition : Function2<Scope, ParametersHolder, LegacyLoginInteractor> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): LegacyLoginInteractor {
        // The explicit type argument means only a binding registered under LegacyLoginRepository
        // itself satisfies this request.
        return LegacyLoginInteractor(
            legacyLoginRepository = scope.get<LegacyLoginRepository>()
        )
    }
}
