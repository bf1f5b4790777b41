package com.weldaza.fma.core.di

import com.weldaza.fma.feature.notifications.domain.interactors.RegisterUser
import com.weldaza.fma.feature.notifications.domain.interactors.UnregisterUser
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetMpnsSharedPrefName
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetNotificationBookingCategories
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetNotificationSettings
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.StoreNotificationSettings
import com.weldaza.fma.feature.notifications.presentation.NotificationsViewModel
import com.weldaza.fma.feature.profile.domain.interactor.GetConnectUserId
import credentials.CredentialsManager
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import storage.GymIdStorage
import usersettings.UserSettingsStorage

/**
 * Push notifications: the user's (MPNS) registration, the settings per location and the legacy
 * token registration. The device's registration and its restore are in navigationModule.
 */
val pushModule = module {
    single<GymIdStorage>(named("bma.gym_id.storage")) {
        val credentialsManager = get<CredentialsManager>()
        GymIdStorage { credentialsManager.getGymId()?.toLongOrNull() ?: 0 }
    }
    factory { GetConnectUserId(get()) }
    single { UserSettingsStorage(androidContext()) }
    factory { GetMpnsSharedPrefName(get(), get(), get()) }
    factory { GetNotificationBookingCategories(androidContext()) }
    factory { RegisterUser(androidContext(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    factory { UnregisterUser(get(), get(), get(), get(), get()) }
    factory { GetNotificationSettings(get(), get(), get(), get(), get(), get(), get(), androidContext()) }
    factory { StoreNotificationSettings(androidContext(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { NotificationsViewModel(get(), get(), get(), get(), androidApplication()) }
}
