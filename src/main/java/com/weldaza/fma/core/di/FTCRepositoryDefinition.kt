/*
 * Koin definition that satisfies requests for the FTCRepository type with an FTCRepositoryImpl
 * created with no arguments.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.ftc.api.FTCRepository
import com.weldaza.fma.feature.ftc.api.FTCRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FTCRepositoryDefinition : Function2<Scope, ParametersHolder, FTCRepository> {
    override fun invoke(
        p1: Scope,
        p2: ParametersHolder
    ): FTCRepository = FTCRepositoryImpl()
}
