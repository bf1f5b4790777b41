package com.weldaza.fma.core.di

import com.weldaza.fma.feature.referral.GetAppInstallReferrer
import app.profile.api.SettingsRepository
import com.google.gson.Gson
import com.weldaza.fma.core.data.remote.RemoteConfig
import com.weldaza.fma.core.data.remote.service.UserDataApi
import com.weldaza.fma.core.feature.navigation.data.UriFactory
import com.weldaza.fma.feature.home.presentation.viewmodel.HomeViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.NewVideosViewModel
import com.weldaza.fma.feature.location.data.LocationApi
import com.weldaza.fma.feature.location.data.SettingsRepositoryImpl
import com.weldaza.fma.feature.location.domain.interactor.GetGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import com.weldaza.fma.feature.location.domain.interactor.GetWapGlobalSettings
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.weldaza.fma.feature.location.presentation.viewmodel.MultiLocationSelectorViewModel
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocations
import com.weldaza.fma.feature.navigation.domain.interactor.SelectGym
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.feature.splash.domain.interactor.InitializeApplicationData
import com.weldaza.fma.feature.splash.domain.interactor.ProcessOwnerIdInteractor
import com.weldaza.fma.feature.notifications.data.PushNotificationRepository
import com.weldaza.fma.feature.notifications.data.PushNotificationRepositoryImpl
import com.weldaza.fma.feature.notifications.data.PushNotificationService
import com.weldaza.fma.feature.notifications.domain.interactors.CheckAndRestoreRegisterDeviceStatus
import com.weldaza.fma.feature.notifications.domain.interactors.GetDeviceToken
import com.weldaza.fma.feature.notifications.domain.interactors.RegisterDevice
import com.weldaza.fma.feature.notifications.domain.interactors.UnregisterDevice
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.ClearMobileUserId
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetMobileUserId
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetSubscribedLocations
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetWapSharedPrefName
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.StoreMobileUserId
import com.weldaza.fma.views.viewmodels.InitLocationViewModel
import app.profile.api.LogoutRepository
import com.weldaza.fma.core.domain.interactor.ReportForcedLogoutEvents
import com.weldaza.fma.core.functional.DispatcherProvider
import com.weldaza.fma.feature.navigation.BottomNavigationViewModel
import com.weldaza.fma.feature.navigation.NavBarVisibilityViewModel
import com.weldaza.fma.feature.splash.SplashViewModel
import credentials.CredentialsManager
import deeplink.DeepLinkRepository
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.scope.Scope
import org.koin.dsl.module
import owner.OwnerIdSource
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's start and main screen: the owner's settings and locations, the chosen location, the
 * splash initialisation and the links into the app.
 */
val navigationModule = module {
    single<LocationApi> { backendRetrofit().create(LocationApi::class.java) }
    single<UserDataApi> { backendRetrofit().create(UserDataApi::class.java) }
    single<SettingsRepository> { SettingsRepositoryImpl(get()) }
    single { CredentialsManager.getInstance(androidContext()) }
    single { OwnerIdSource(androidContext()) }
    single<DeepLinkRepository> { UriFactory() }
    factory { GetWapGlobalSettings(get(), get()) }
    factory { GetSelectedGymId(get()) }
    factory { GetGymInfo(get()) }
    factory { GetSelectedLocation(get(), get()) }
    factory { GetSiteSettings(get(), get()) }
    factory { GetSelectedGymInfo(get(), get(), get()) }
    factory { GetGymSettings(get(), get()) }
    factory { GetAppInstallReferrer(get(), get(), get(), get(), get()) }
    factory { GetWapLocations(get(), get()) }
    factory { SelectGym(get(), get()) }
    factory { ProcessOwnerIdInteractor(get()) }
    factory { InitializeApplicationData(get(), get(), androidContext(), get(), get(), get(), get(), get(), get(), get(), get()) }
    single { DispatcherProvider() }
    single<LogoutRepository>(definition = LogoutRepositoryDefinition)
    factory<ReportForcedLogoutEvents>(definition = ReportForcedLogoutEventsDefinition)
    viewModel { SplashViewModel(get(), get(), get(), get()) }
    viewModel { BottomNavigationViewModel(get(), get(), get()) }
    viewModel { NavBarVisibilityViewModel() }
    viewModel { HomeViewModel(get(), get(), get()) }
    viewModel { NewVideosViewModel(get()) }
    viewModel { InitLocationViewModel(get(), get()) }
    viewModel { LocationQuickPickerViewModel(androidContext(), get(), get(), get()) }
    viewModel { MultiLocationSelectorViewModel(get(), get()) }

    // Restoring the device's push registration (MPNS) when the main screen opens.
    single<PushNotificationService> { backendRetrofit().create(PushNotificationService::class.java) }
    single<PushNotificationRepository> { PushNotificationRepositoryImpl(get(), androidContext()) }
    factory { GetWapSharedPrefName(get(), get()) }
    factory { GetMobileUserId(androidContext()) }
    factory { StoreMobileUserId(androidContext()) }
    factory { ClearMobileUserId(androidContext()) }
    factory { GetDeviceToken(androidContext(), get(), get()) }
    factory { RegisterDevice(androidContext(), get(), get(), get(), get(), get(), get()) }
    factory { UnregisterDevice(get(), get(), get(), get(), get()) }
    factory { CheckAndRestoreRegisterDeviceStatus(androidContext(), get(), get(), get(), get()) }
    factory { GetSubscribedLocations(get()) }
}

/** The app's REST services on the backend, with the signed-in user's token. */
private fun Scope.backendRetrofit(): Retrofit = Retrofit.Builder()
    .baseUrl(get<RemoteConfig>().getEndpoint().baseUrl)
    .client(get<OkHttpClient>(networkingQualifier()))
    .addConverterFactory(GsonConverterFactory.create(get<Gson>()))
    .build()
