package com.weldaza.fma.core.di

import app.auth.storage.SharedPreferencesTokenStorage
import app.profile.api.ConnectivityChecker
import app.profile.api.TokenManager
import app.profile.api.VerificationRepository
import auth2.AuthTokenFactory
import auth2.createAuthTokenFactory
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.ClientConfiguration
import com.google.gson.Gson
import com.weldaza.fma.core.data.LegacyLoginRepositoryImpl
import com.weldaza.fma.core.data.NetworkConnectivityChecker
import com.weldaza.fma.core.data.VerificationRepositoryImpl
import com.weldaza.fma.core.data.remote.RemoteConfig
import com.weldaza.fma.core.data.remote.service.AuthServiceFactory
import com.weldaza.fma.core.data.remote.service.BackendConnectionBuilder
import com.weldaza.fma.core.data.remote.service.IdentityApi
import com.weldaza.fma.core.feature.auth.data.TokenManagerImpl
import com.weldaza.fma.core.feature.auth.data.cache.service.TokenStore
import com.weldaza.fma.core.feature.auth.domain.service.PasswordValidator
import com.weldaza.fma.feature.authentication.domain.interactor.CreateAccount
import com.weldaza.fma.feature.authentication.domain.interactor.GetLoginSettings
import com.weldaza.fma.feature.authentication.domain.interactor.GetMigrationUser
import com.weldaza.fma.feature.authentication.domain.interactor.MigrationValidation
import com.weldaza.fma.feature.authentication.domain.interactor.ShouldUseOpenIdLogin
import com.weldaza.fma.feature.login.CreateAccountLandingViewModel
import com.weldaza.fma.feature.login.LoginViewModel
import com.weldaza.fma.feature.login.MigrationStepTwoViewModel
import com.weldaza.fma.feature.login.ThirdPartyAuthViewModel
import com.weldaza.fma.feature.login.domain.interactor.GetAuthTokenForAuthCode
import com.weldaza.fma.feature.login.domain.interactor.GetOpenIdAuthIntent
import com.weldaza.fma.feature.login.domain.interactor.GetThirdPartyAuthCode
import com.weldaza.fma.feature.login.domain.interactor.LegacyLoginInteractor
import com.weldaza.fma.feature.login.domain.interactor.RequestVerificationEmailSent
import com.weldaza.fma.feature.login.domain.interactor.StartThirdPartyLogIn
import com.weldaza.fma.feature.login.domain.interactor.StoreLegacyInfo
import domain.LegacyLoginRepository
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Sign-in, account creation and migration, and the user's token. The token store is the one
 * startModule registers as TokenStorage (SharedPreferencesTokenStorage is that store).
 */
val signInModule = module {
    single<TokenStore> { get<TokenStorage>() as SharedPreferencesTokenStorage }
    // Token requests go out without the user's bearer token.
    single<AuthTokenFactory> { createAuthTokenFactory(OkHttpClient()) }
    single<TokenManager> { TokenManagerImpl(get(), get()) { clientConfiguration() } }
    single<LegacyLoginRepository> { LegacyLoginRepositoryImpl(get(), get()) { clientConfiguration() } }
    single<IdentityApi> {
        Retrofit.Builder()
            .baseUrl(businessLinksUrl(get()))
            .client(get<OkHttpClient>(networkingQualifier()))
            .addConverterFactory(GsonConverterFactory.create(get<Gson>()))
            .build()
            .create(IdentityApi::class.java)
    }
    single { BackendConnectionBuilder.appAuthConfiguration() }
    factory { AuthServiceFactory(androidContext(), get()) }
    factory<ConnectivityChecker> { NetworkConnectivityChecker(androidContext()) }
    factory<VerificationRepository> { VerificationRepositoryImpl(get()) }

    factory(definition = LegacyLoginInteractorDefinition)
    factory { StoreLegacyInfo(get()) }
    factory { ShouldUseOpenIdLogin() }
    factory { GetLoginSettings(get()) }
    factory { RequestVerificationEmailSent(get(), get()) }
    factory { GetOpenIdAuthIntent(get(), get()) }
    factory { GetThirdPartyAuthCode(get(), get()) }
    factory { GetAuthTokenForAuthCode(get()) }
    factory { StartThirdPartyLogIn(get(), get(), get(), get(), get()) }
    factory { GetMigrationUser(get()) }
    factory { CreateAccount(get()) }
    factory { MigrationValidation(PasswordValidator()) }

    viewModel { LoginViewModel(get(), get(), get(), get(), get()) }
    viewModel { CreateAccountLandingViewModel(get()) }
    viewModel { ThirdPartyAuthViewModel(get()) }
    viewModel { MigrationStepTwoViewModel(get(), get()) }
}

/** The app as the identity server's client: its token endpoint under the identity/ base. */
private fun Scope.clientConfiguration(): ClientConfiguration {
    val remoteConfig = get<RemoteConfig>()
    return ClientConfiguration(
        clientId = GetOpenIdAuthIntent.CLIENT_ID,
        tokenEndpoint = "${businessLinksUrl(remoteConfig)}connect/token",
        scope = remoteConfig.getEndpoint().authScope,
    )
}
