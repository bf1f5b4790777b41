package com.weldaza.fma.core.di

import com.weldaza.fma.feature.ftc.FTCContractScreenshotManager
import com.weldaza.fma.feature.ftc.api.FTCRepository
import org.koin.dsl.module

/**
 * POS checkout and contracts: the FTC audit of contract purchases (repository, upload and
 * confirmation services, and the one screenshot manager the contract screens and the POS cart
 * share).
 */
val posModule = module {
    single<FTCRepository>(definition = FTCRepositoryDefinition)
    single(definition = FTCImageUploadServiceDefinition)
    single(definition = FTCConfirmationServiceDefinition)
    single<FTCContractScreenshotManager>(definition = FTCContractScreenshotManagerDefinition)
}
