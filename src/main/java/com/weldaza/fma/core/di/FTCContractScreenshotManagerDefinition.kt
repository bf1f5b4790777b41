/*
 * Koin definition that builds an FTCContractScreenshotManager from the scope's upload and
 * confirmation services, passing them in that order.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.ftc.FTCContractScreenshotManager
import com.weldaza.fma.feature.ftc.api.FTCConfirmationService
import com.weldaza.fma.feature.ftc.api.FTCImageUploadService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FTCContractScreenshotManagerDefinition : Function2<Scope, ParametersHolder, FTCContractScreenshotManager> {
    override fun invoke(
        p1: Scope,
        p2: ParametersHolder
    ): FTCContractScreenshotManager =
        FTCContractScreenshotManager(
            p1.get<FTCImageUploadService>(null, null),
            p1.get<FTCConfirmationService>(null, null)
        )
}
