package com.weldaza.fma.core.di

import com.galrelor.data.services.DataService
import com.weldaza.fma.feature.buy.BuyViewModel
import com.weldaza.fma.feature.checkout.CartRepositoryImpl
import com.weldaza.fma.feature.checkout.ConnectCartServiceImpl
import com.weldaza.fma.feature.checkout.ConnectWalletApiService
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.checkout.interfaces.WalletApiService
import com.weldaza.fma.feature.checkout.interfaces.WalletRepository
import com.weldaza.fma.feature.checkout.interfaces.WalletRepositoryImpl
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedConnectUserId
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Buying: the Buy tab's view model; one cart repository shared by checkout, the payment picker and
 * class booking (on the Connect cart service until a screen switches it), the gift card wallet, and
 * the token the Consumer Platform client calls with; the Compose checkout's view model.
 */
val checkoutModule = module {
    viewModel { BuyViewModel(get(), get(), get()) }
    single { DataService(get()) }
    single<CartViewModel> { CartRepositoryImpl(ConnectCartServiceImpl(get())) }
    single<WalletApiService> { ConnectWalletApiService() }
    single<WalletRepository> { WalletRepositoryImpl(get()) }
    factory { GetSelectedConnectUserId(get()) }
    viewModel(definition = CheckoutViewModelDefinition)
}
