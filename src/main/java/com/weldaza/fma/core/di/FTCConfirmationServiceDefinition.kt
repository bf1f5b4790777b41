/*
 * Koin definition that wraps the scope's FTCRepository binding in a new FTCConfirmationService on
 * each invoke.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.ftc.api.FTCConfirmationService
import com.weldaza.fma.feature.ftc.api.FTCRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FTCConfirmationServiceDefinition : Function2<Scope, ParametersHolder, FTCConfirmationService> {
    override fun invoke(
        p1: Scope,
        p2: ParametersHolder
    ): FTCConfirmationService =
        FTCConfirmationService(
            p1.get<FTCRepository>(null, null)
        )
}
