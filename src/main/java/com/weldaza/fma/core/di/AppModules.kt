package com.weldaza.fma.core.di

import app.auth.storage.AccessTokenJsonConverter
import app.auth.storage.SharedPreferencesTokenStorage
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.data.services.AuthManager
import com.galrelor.pickaspot.api.PickASpotApi
import com.google.gson.Gson
import com.weldaza.fma.core.data.remote.RemoteConfig
import com.weldaza.fma.core.data.remote.service.EndpointProvider
import modules.DiModule
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** Koin's own settings, applied before the modules are loaded. */
fun KoinApplication.configureKoin() {
    androidLogger(Level.ERROR)
}

/** Every module of the app, then the ones the Application subclass adds. */
fun appModules(extraModules: () -> Array<DiModule>): List<Module> =
    listOf(
        startModule, applicationModule, analyticsModule, navigationModule, signInModule, classesModule,
        appointmentsModule, videoModule, moreModule, profileModule, checkoutModule,
        pushModule, classDetailModule, posModule, reviewsModule, achievementsModule, posCheckoutModule,
        thirdPartyPaymentModule, walletModule, editProfileModule, leftoversModule, messengerAiModule(),
    ) + extraModules()

/** The OkHttpClient that calls the app's REST services with the user's token. */
fun networkingQualifier(): Qualifier = named("networking")

fun okHttpClientQualifier(): Qualifier = networkingQualifier()

/** The user (Connect) REST API: User/{userId}/... paths. */
fun userApiUrl(remoteConfig: RemoteConfig): HttpUrl = serviceUrl(remoteConfig, "connect/")

/** The identity server's business links. */
fun businessLinksUrl(remoteConfig: RemoteConfig): HttpUrl = serviceUrl(remoteConfig, "identity/")

/** Progress tracking; its paths start with progresstracking/. */
fun progressTrackingUrl(remoteConfig: RemoteConfig): HttpUrl = serviceUrl(remoteConfig, "")

fun progressTrackingApiUrl(remoteConfig: RemoteConfig): HttpUrl = serviceUrl(remoteConfig, "")

private fun serviceUrl(remoteConfig: RemoteConfig, path: String): HttpUrl =
    (remoteConfig.getEndpoint().baseUrl + path).toHttpUrl()

private val startModule = module {
    single { Gson() }
    single<RemoteConfig> { EndpointProvider() }
    single<TokenStorage> { SharedPreferencesTokenStorage(androidContext(), AccessTokenJsonConverter(get())) }
    single { AuthManager(get()) }
    single(networkingQualifier()) {
        val authManager = get<AuthManager>()
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = authManager.getAccessToken()?.accessToken
                val request = chain.request()
                chain.proceed(
                    if (token == null || request.header("Authorization") != null) request
                    else request.newBuilder().header("Authorization", "Bearer $token").build()
                )
            }
            .build()
    }
    single { PickASpotApi.Environment(get<RemoteConfig>().getEndpoint().baseUrl + "pickaspot/") }
}
