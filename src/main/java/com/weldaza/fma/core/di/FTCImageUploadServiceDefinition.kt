/*
 * Koin definition that wraps the scope's FTCRepository binding in a new FTCImageUploadService on
 * each invoke.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.ftc.api.FTCImageUploadService
import com.weldaza.fma.feature.ftc.api.FTCRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FTCImageUploadServiceDefinition : Function2<Scope, ParametersHolder, FTCImageUploadService> {
    override fun invoke(
        p1: Scope,
        p2: ParametersHolder
    ): FTCImageUploadService =
        FTCImageUploadService(
            p1.get<FTCRepository>(null, null)
        )
}
