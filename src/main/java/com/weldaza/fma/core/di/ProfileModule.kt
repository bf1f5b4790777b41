package com.weldaza.fma.core.di

import app.network.api.AppointmentMetricsApiFactory
import app.network.api.ProgressTrackingService
import app.visit.VisitService
import app.visit.VisitServiceImpl
import com.weldaza.fma.core.data.remote.RemoteConfig
import app.profile.api.VisitRepository
import com.weldaza.fma.core.data.UserVisitsRepositoryImpl
import com.weldaza.fma.core.data.remote.service.UserVisitsService
import com.weldaza.fma.feature.profile.SubscriberClientProfileViewModel
import com.weldaza.fma.feature.profile.domain.interactor.GetAccomplishments
import com.weldaza.fma.feature.profile.domain.interactor.GetPreviousVisits
import com.weldaza.fma.feature.profile.domain.interactor.GetSignedInClassVisitCount
import com.weldaza.fma.feature.profile.domain.interactor.GetVisitCountRequestBuilder
import com.weldaza.fma.feature.profile.domain.interactor.GetVisitsCountState
import com.weldaza.fma.feature.profile.domain.interactor.GetVisitsRequestBuilder
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import app.profile.api.PassRepository
import com.weldaza.fma.core.data.remote.UserV3Service
import com.weldaza.fma.core.data.remote.service.UserV3ServiceImpl
import com.weldaza.fma.feature.profile.PassesListViewModel
import com.weldaza.fma.feature.profile.data.remote.PassRepositoryImpl
import com.weldaza.fma.feature.profile.domain.interactor.GetActivePasses
import com.weldaza.fma.feature.profile.domain.interactor.GetInactivePasses
import com.weldaza.fma.feature.profile.domain.interactor.GetUniqueAppSiteIds
import com.weldaza.fma.feature.profile.domain.interactor.GetUserSiteIds
import com.weldaza.fma.feature.profile.domain.interactor.GetUserSites
import connectapi.ConnectV3Api
import org.koin.android.ext.koin.androidContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/** The Profile tab: header, class count, ranks, visits, passes, wallet and family members. */
val profileModule = module {
    single<UserVisitsService> { get<Retrofit>().create(UserVisitsService::class.java) }
    single<VisitRepository> { UserVisitsRepositoryImpl(get(), get()) }
    single<ProgressTrackingService>(definition = ProgressTrackingServiceDefinition.instance)
    factory { GetVisitCountRequestBuilder(get(), get()) }
    factory { GetVisitsRequestBuilder(get(), get(), get()) }
    factory { GetSignedInClassVisitCount(get(), get()) }
    factory { GetAccomplishments(get(), get()) }
    factory { GetPreviousVisits(get(), get()) }
    factory { GetVisitsCountState(get(), get(), get()) }
    viewModel { SubscriberClientProfileViewModel(get(), get(), get(), get(), get()) }
    single<UserV3Service> { UserV3ServiceImpl(ConnectV3Api()) }
    single<PassRepository> { PassRepositoryImpl(get()) }
    factory { GetUniqueAppSiteIds(androidContext()) }
    factory { GetUserSites(get(), get(), get()) }
    factory { GetUserSiteIds(get(), get()) }
    factory { GetActivePasses(get(), get(), get()) }
    factory { GetInactivePasses(get(), get(), get()) }
    viewModel { PassesListViewModel(get(), get(), get(), get(), get()) }
    factory { GetSubscriberCreditCardDefinition(this, it) }
    single<VisitService> {
        VisitServiceImpl(AppointmentMetricsApiFactory.create(get<OkHttpClient>(networkingQualifier()), progressTrackingApiUrl(get<RemoteConfig>())))
    }
}
