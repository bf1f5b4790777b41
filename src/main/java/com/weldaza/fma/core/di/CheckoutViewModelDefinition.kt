package com.weldaza.fma.core.di

import com.galrelor.data.services.DataService
import com.weldaza.fma.feature.checkout.CartRepositoryImpl
import com.weldaza.fma.feature.checkout.ConnectCartServiceImpl
import com.weldaza.fma.feature.checkout.ConnectWalletApiService
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.checkout.interfaces.WalletApiService
import com.weldaza.fma.feature.checkout.interfaces.WalletRepository
import com.weldaza.fma.feature.checkout.interfaces.WalletRepositoryImpl
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedConnectUserId
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import com.weldaza.fma.views.viewmodels.CheckoutViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Creates CheckoutViewModel from the site settings and selected connect user id interactors. Both
 * are resolved unqualified, and call-site parameters are ignored.
 */
internal object CheckoutViewModelDefinition : Function2<Scope, ParametersHolder, CheckoutViewModel> {
    override fun invoke(
        p1: Scope,
        p2: ParametersHolder
    ): CheckoutViewModel =
        CheckoutViewModel(
            p1.get<GetSiteSettings>(null, null),
            p1.get<GetSelectedConnectUserId>(null, null)
        )
}

/**
 * Buying: one cart repository shared by checkout, the payment picker and class booking (on the
 * Connect cart service until a screen switches it), the gift card wallet, and the token the
 * Consumer Platform client calls with; the checkout screen's view model.
 */
val checkoutModule = module {
    single { DataService(get()) }
    single<CartViewModel> { CartRepositoryImpl(ConnectCartServiceImpl(get())) }
    single<WalletApiService> { ConnectWalletApiService() }
    single<WalletRepository> { WalletRepositoryImpl(get()) }
    viewModel(definition = CheckoutViewModelDefinition)
}
