package com.weldaza.fma.core.di

import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetEnrollmentSchedule
import com.weldaza.fma.feature.buy.GetPaymentFeatureFlags
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** POS checkout: the view model that loads an enrollment's classes for the cart. */
val posCheckoutModule = module {
    factory { GetEnrollmentSchedule(get()) }
    factory { GetPaymentFeatureFlags() }
    viewModel(definition = POSViewModelDefinition)
}
