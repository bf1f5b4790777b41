package com.weldaza.fma.core.di

import app.profile.api.AuthStateStore
import com.galrelor.data.services.AuthService
import com.google.gson.Gson
import com.weldaza.fma.core.data.cache.MembershipCache
import com.weldaza.fma.core.data.cache.PassesDao
import com.weldaza.fma.core.data.cache.PurchaseHistoryDao
import com.weldaza.fma.core.data.cache.SubscriberCache
import com.weldaza.fma.core.data.remote.service.ContractManagementApi
import com.weldaza.fma.feature.navigation.domain.interactor.GetContractManagementUri
import com.weldaza.fma.feature.login.domain.interactor.RefreshAccessToken
import com.weldaza.fma.feature.login.domain.interactor.RefreshAccessTokenWithDelegate
import com.weldaza.fma.feature.navigation.domain.interactor.GetMasterLocationId
import com.weldaza.fma.feature.navigation.domain.interactor.GetMoreUserState
import com.weldaza.fma.feature.profile.domain.interactor.GetPrimarySubscriberClientCheckInId
import com.weldaza.fma.feature.profile.domain.interactor.PurgePasses
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.core.data.remote.RemoteConfig
import geofence.EngageGeoFence
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import rest.UsersRestApi
import app.profile.api.ConnectUserProfileRepository
import app.profile.api.CreditCardRepository
import app.profile.api.FamilyAccountRepository
import app.profile.api.PaymentMethodRepository
import app.profile.api.SubscriberProfileRepository
import com.weldaza.fma.core.data.ConnectUserProfileRepositoryImpl
import com.weldaza.fma.core.data.PaymentMethodRepositoryImpl
import com.weldaza.fma.core.data.remote.PaymentMethodsApi
import com.weldaza.fma.core.data.SubscriberProfileRepositoryImpl
import com.weldaza.fma.core.data.cache.PaymentMethodDao
import com.weldaza.fma.core.data.remote.ClientsService
import com.weldaza.fma.core.data.remote.service.RemoteUserProfileApi
import com.weldaza.fma.feature.familyaccounts.data.FamilyAccountRepositoryImpl
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetUserBusinessLink
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import com.weldaza.fma.feature.navigation.MoreViewModel
import com.weldaza.fma.feature.navigation.domain.interactor.GetMoreTabItems
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedSubscriberClientProfile
import com.weldaza.fma.feature.profile.domain.interactor.GetSubscriberClientProfile
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedUserIdentityInfo
import com.weldaza.fma.feature.profile.domain.interactor.PurgePaymentMethods
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The More tab: its user state, the contract management link; signing out; the token refresh at launch. */
val moreModule = module {
    single<ContractManagementApi> {
        Retrofit.Builder()
            .baseUrl(get<RemoteConfig>().getEndpoint().baseUrl)
            .client(get<OkHttpClient>(networkingQualifier()))
            .addConverterFactory(GsonConverterFactory.create(get<Gson>()))
            .build()
            .create(ContractManagementApi::class.java)
    }
    factory { GetUserLoginStatus(get()) }
    factory { GetMoreUserState(get()) }
    factory { GetContractManagementUri(get(), get()) }
    factory { RefreshAccessToken(get()) }
    factory { RefreshAccessTokenWithDelegate(get(), get()) }
    single { MembershipCache() }
    single { PassesDao() }
    single { PurchaseHistoryDao() }
    single { SubscriberCache() }
    single { AuthService() }
    factory { EngageGeoFence(androidContext()) }
    factory { AuthStateStore(androidContext()) }
    factory { PurgePasses(get(), get()) }
    factory { GetPrimarySubscriberClientCheckInId(get(), get(), get()) }
    factory { GetMasterLocationId(get()) }
    single { PaymentMethodDao() }
    single { get<Retrofit>().create(RemoteUserProfileApi::class.java) }
    single<ConnectUserProfileRepository> { ConnectUserProfileRepositoryImpl(get()) }
    single<SubscriberProfileRepository> { SubscriberProfileRepositoryImpl(get(), get(), get(), get<Retrofit>().create(UsersRestApi::class.java)) }
    single<FamilyAccountRepository> { FamilyAccountRepositoryImpl(get()) }
    single<PaymentMethodRepository> { PaymentMethodRepositoryImpl(get(), get<Retrofit>().create(PaymentMethodsApi::class.java)) }
    single<CreditCardRepository> { CreditCardRepositoryDefinition(this, it) }
    factory { ClientsService(get(), get()) }
    factory { ProfilePhotoRepositoryDefinition(this, it) }
    factory { GetClientProfilePhotoDefinition(this, it) }
    factory { GetConnectUserProfileDefinition(this, it) }
    factory { GetUserBusinessLink(get()) }
    factory { GetSelectedLocationSubscriberId(get()) }
    factory { GetSubscriberClientProfile(get(), get(), get(), get()) }
    factory { GetSelectedSubscriberClientProfile(get(), get(), get()) }
    factory { GetSelectedUserIdentityInfo(get()) }
    factory { PurgePaymentMethods(get(), get(), get()) }
    factory { LogoutUserDefinition(this, it) }
    factory { GetMoreTabItems(get(), get(), get(), get(), get(), get(), get()) }
    viewModel { MoreViewModel(get(), get(), get(), get(), get()) }
}
