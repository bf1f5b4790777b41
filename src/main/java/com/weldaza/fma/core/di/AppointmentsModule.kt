package com.weldaza.fma.core.di

import app.profile.api.StaffRepository
import com.google.gson.Gson
import com.weldaza.fma.core.data.remote.RemoteConfig
import com.weldaza.fma.core.data.remote.model.gsonadapter.JsonParser
import com.weldaza.fma.core.data.remote.service.AppointmentApi
import com.weldaza.fma.core.data.remote.service.StudioStaffApi
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepositoryImpl
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentAddOnServices
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentPricingOptions
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentServices
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetBookableTimes
import com.weldaza.fma.feature.book.domain.interactor.CancelAppointment
import com.weldaza.fma.feature.book.domain.interactor.GetAppointment
import com.weldaza.fma.feature.familyaccounts.domain.interactor.BookAppointment
import com.weldaza.fma.feature.staff.data.StaffRepositoryImpl
import com.weldaza.fma.feature.staff.domain.interactor.GetStaffForAppointmentType
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.scope.Scope
import org.koin.dsl.module
import remote.AppointmentConnectService
import remote.AppointmentRestService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Appointments: services, staff and bookable times, add-ons, booking, the booked appointment, cancelling. */
val appointmentsModule = module {
    single<AppointmentApi> { retrofit(get<RemoteConfig>().getEndpoint().baseUrl.toHttpUrl()).create(AppointmentApi::class.java) }
    single<AppointmentRestService> {
        retrofit(get<RemoteConfig>().getEndpoint().baseUrl.toHttpUrl()).create(AppointmentRestService::class.java)
    }
    single<AppointmentConnectService> { retrofit(userApiUrl(get())).create(AppointmentConnectService::class.java) }
    factory { JsonParser(get()) }
    single<AppointmentRepository> { AppointmentRepositoryImpl(get(), get(), get(), get()) }
    single<StaffRepository> { StaffRepositoryImpl(retrofit(get<RemoteConfig>().getEndpoint().baseUrl.toHttpUrl()).create(StudioStaffApi::class.java)) }
    factory { GetAppointmentServices(get(), get()) }
    factory { GetAppointmentAddOnServices(get(), get()) }
    factory { GetBookableTimes(get(), get()) }
    factory { GetStaffForAppointmentType(get(), get()) }
    factory { BookAppointment(get(), get(), get()) }
    factory { GetAppointmentPricingOptions(get(), get(), get()) }
    factory { GetAppointment(get(), get()) }
    factory { CancelAppointment(get(), get()) }
    viewModel { BookAppointmentViewModelDefinition(this, it) }
    viewModel { AppointmentFilterViewModelDefinition(this, it) }
    viewModel { AppointmentAddOnViewModelDefinition(this, it) }
    viewModel { PendingServiceViewModelDefinition(this, it) }
    viewModel { CalendarViewModelDefinition(this, it) }
    viewModel { AppointmentBookableTimesViewModelDefinition(this, it) }
    viewModel { AppointmentDetailViewModelDefinition(this, it) }
}

private fun Scope.retrofit(baseUrl: HttpUrl): Retrofit = Retrofit.Builder()
    .baseUrl(baseUrl)
    .client(get<OkHttpClient>(networkingQualifier()))
    .addConverterFactory(GsonConverterFactory.create(get<Gson>()))
    .build()
