package com.weldaza.fma.core.di

import com.weldaza.fma.feature.profile.ProfileWalletViewModel
import com.weldaza.fma.feature.profile.domain.interactor.DeletePaymentMethod
import com.weldaza.fma.feature.profile.domain.interactor.GetPrimaryUserIdentityInfo
import com.weldaza.fma.feature.profile.domain.interactor.GetProfilePaymentMethodItems
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedSubscriberClientCheckInId
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import repository.ConnectUserProfileStore

/** The profile's Wallet tab (the client's stored payment methods) and the selected connect profile. */
val walletModule = module {
    factory { GetProfilePaymentMethodItems(get(), get()) }
    factory { DeletePaymentMethod(get(), get()) }
    viewModel { ProfileWalletViewModel(get(), get(), get(), get(), get(), get()) }

    // One store, so that a profile set as selected is the one read back.
    single<ConnectUserProfileStore> { ConnectUserProfileStoreDefinition(this, it) }
    factory { GetSelectedConnectUserProfileDefinition(this, it) }
    factory { SetSelectedConnectUserProfileDefinition(this, it) }
    factory { GetSelectedSubscriberClientCheckInId(get(), get()) }
    factory { GetPrimaryUserIdentityInfo(get()) }
    factory { GetPrimaryConnectUserProfileDefinition(this, it) }
    factory { GetClientHasCardOnFileDefinition(this, it) }
}
