package com.weldaza.fma.core.di

import com.weldaza.fma.feature.buy.PosCheckoutViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** Third-party payments at the POS checkout: its view model (Stripe payment keys, payment outcomes). */
val thirdPartyPaymentModule = module {
    viewModel { PosCheckoutViewModel(get(), get(), get()) }
}
