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
import com.weldaza.fma.feature.profile.data.remote.ClientRanksRepositoryImpl
import com.weldaza.fma.feature.profile.domain.interactor.GetAccomplishments
import com.weldaza.fma.feature.profile.domain.interactor.GetPreviousVisits
import com.weldaza.fma.feature.profile.domain.interactor.GetSignedInClassVisitCount
import com.weldaza.fma.feature.profile.domain.interactor.GetVisitCountRequestBuilder
import com.weldaza.fma.feature.profile.domain.interactor.GetVisitsCountState
import com.weldaza.fma.feature.profile.domain.interactor.GetVisitsRequestBuilder
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import okhttp3.OkHttpClient
import repository.ClientRankStatusRepository
import retrofit2.Retrofit

/** The Profile tab: header, class count, ranks, visits, passes, wallet and family members. */
val profileModule = module {
    single<UserVisitsService> { get<Retrofit>().create(UserVisitsService::class.java) }
    single<VisitRepository> { UserVisitsRepositoryImpl(get(), get()) }
    single<ProgressTrackingService>(definition = ProgressTrackingServiceDefinition.instance)
    single<ClientRankStatusRepository> { ClientRanksRepositoryImpl(get()) }
    factory { GetVisitCountRequestBuilder(get(), get()) }
    factory { GetVisitsRequestBuilder(get(), get(), get()) }
    factory { GetSignedInClassVisitCount(get(), get()) }
    factory { GetAccomplishments(get(), get()) }
    factory { GetPreviousVisits(get(), get()) }
    factory { GetVisitsCountState(get(), get(), get()) }
    viewModel { SubscriberClientProfileViewModel(get(), get(), get(), get(), get()) }
    single<VisitService> {
        VisitServiceImpl(AppointmentMetricsApiFactory.create(get<OkHttpClient>(networkingQualifier()), progressTrackingApiUrl(get<RemoteConfig>())))
    }
}
