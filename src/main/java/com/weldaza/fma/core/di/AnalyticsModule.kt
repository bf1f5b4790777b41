package com.weldaza.fma.core.di

import com.weldaza.fma.core.domain.interactor.FlagInteractor
import org.koin.dsl.module

/**
 * Analytics and flags. FeatureFlags, which FlagInteractor reads, is registered by
 * applicationModule; MixpanelLogger, FlagManager and util.Analytics read the application context
 * that Koin is started with.
 */
val analyticsModule = module {
    factory { FlagInteractor(get()) }
}
