package com.weldaza.fma.core.di

import app.classes.api.ClassScheduleApi
import app.classes.api.SiteApi
import com.galrelor.pickaspot.domain.usecase.ConfirmReservation
import com.galrelor.pickaspot.domain.usecase.GetReservation
import com.galrelor.pickaspot.domain.usecase.GetSpotMap
import com.galrelor.pickaspot.domain.usecase.IsPickASpotClass
import com.weldaza.fma.core.data.remote.RemoteConfig
import com.weldaza.fma.core.feature.navigation.data.UriFactory
import com.weldaza.fma.feature.book.data.ClassCalendarRepositoryImpl
import com.weldaza.fma.feature.book.data.ClassRepositoryImpl
import com.weldaza.fma.feature.book.domain.interactor.AddClassesToCalendar
import com.weldaza.fma.feature.book.domain.interactor.AddClientToClass
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetailState
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetClassSettings
import com.weldaza.fma.feature.book.domain.interactor.GetShortenedLink
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.domain.interactor.SignInClient
import com.weldaza.fma.feature.book.classes.domain.interactor.param.MultiLocationCache
import com.weldaza.fma.feature.book.classes.BookFilterViewModel
import com.weldaza.fma.feature.book.classes.BookViewModel
import com.weldaza.fma.feature.empty.presentation.viewmodel.EmptyScreenViewModel
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.familyaccounts.domain.interactor.FamilyAccountInteractor
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetFamilyAccountSettings
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.familyaccounts.domain.interactor.HasRelatedUsers
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.location.domain.interactor.GetWapGlobalSettings
import com.weldaza.fma.feature.navigation.domain.interactor.GetLocationMode
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.feature.profile.domain.interactor.CancelClass
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.feature.profile.domain.interactor.GetIdentityUserFirstName
import com.weldaza.fma.feature.profile.domain.interactor.GetSubscriberClientCheckInId
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import com.weldaza.fma.util.SharedPrefsStringReader
import com.weldaza.fma.util.SharedPrefsWriter
import credentials.CredentialsManager
import deeplink.DeepLinkRepository
import f3.ClassRepository
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import api.EnrollmentScheduleApi
import api.UserApi
import api.createEnrollmentScheduleApi
import com.weldaza.fma.core.feature.navigation.data.LinkShorteningRepositoryImpl
import com.weldaza.fma.feature.book.presentation.viewmodel.ScheduleEnrollmentDetailViewModel
import linkshortening.LinkShorteningService
import navigation.LinkShorteningRepository
import retrofit2.converter.gson.GsonConverterFactory
import app.profile.api.ClassRepository as CalendarClassRepository
import app.profile.api.LocationCache

/** The class schedule, class details, booking, waitlist and cancelling. */
val classesModule = module {
    single {
        Retrofit.Builder()
            .baseUrl(get<RemoteConfig>().getEndpoint().baseUrl)
            .client(get<OkHttpClient>(networkingQualifier()))
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
    }
    single<ClassScheduleApi> { get<Retrofit>().create(ClassScheduleApi::class.java) }
    single<SiteApi> { get<Retrofit>().create(SiteApi::class.java) }
    single<ClassRepository> { ClassRepositoryImpl(get(), get()) }
    single<CalendarClassRepository> { ClassCalendarRepositoryImpl(androidContext(), get(), get()) }
    single<DeepLinkRepository> { UriFactory() }
    single { CredentialsManager.getInstance(androidContext()) }
    single<LocationCache> { MultiLocationCache(get()) }
    single { FamilyAccountInteractor(androidContext()) }
    factory { GetFamilyAccountSettings(get()) }
    factory { HasRelatedUsers(get()) }
    factory { GetSelectedIdentityUserId(get(), get()) }
    viewModel { UserViewModel(get(), get(), get(), get()) }
    factory { GetSelectedSubscriberClientId(get(), get()) }
    factory { GetSubscriberClientHasRequiredInfo(get(), get()) }
    factory { GetSubscriberClientCheckInId() }
    factory { GetIdentityUserFirstName(get(), get()) }
    factory { GetLocationMode(get()) }
    factory { GetClassSettings(get()) }
    factory { SignInClient(get(), get()) }
    factory { GetClassDetails(get(), get(), get()) }
    factory { GetClassDetailState(get()) }
    factory { AddClientToClass(get(), get(), get()) }
    factory { CancelClass(get(), get()) }
    factory { GetVisitCancellationState() }
    factory { GetBookingTabsDefinition(this, it) }
    factory { AddClassesToCalendar(get()) }
    factory { GetShortenedLink(get()) }
    single<LinkShorteningService> { get<Retrofit>().create(LinkShorteningService::class.java) }
    single<LinkShorteningRepository> { LinkShorteningRepositoryImpl(get()) }
    single<UserApi>(definition = UserApiDefinition.instance)
    single<EnrollmentScheduleApi> { createEnrollmentScheduleApi(get(networkingQualifier()), userApiUrl(get())) }
    factory { BuildUriWithNonce() }
    factory { SharedPrefsStringReader(androidContext()) }
    factory { SharedPrefsWriter(androidContext()) }
    factory { IsPickASpotClass() }
    factory { GetSpotMap() }
    factory { GetReservation(get()) }
    factory { ConfirmReservation() }
    viewModel { EmptyScreenViewModel() }
    viewModel { BookFilterViewModel() }
    viewModel { BookViewModel(get(), get(), get(), get()) }
    viewModel { ScheduleEnrollmentDetailViewModel(get(), get(), get()) }
}
