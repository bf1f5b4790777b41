package com.weldaza.fma.core.di

import app.classes.api.ClassScheduleApi
import com.weldaza.fma.core.data.remote.RemoteConfig
import com.weldaza.fma.feature.book.data.ClassRepositoryImpl
import f3.ClassRepository
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The class schedule, class details, booking, waitlist and cancelling. */
val classesModule = module {
    single<ClassScheduleApi> {
        Retrofit.Builder()
            .baseUrl(get<RemoteConfig>().getEndpoint2().baseUrl)
            .client(get<OkHttpClient>(networkingQualifier()))
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
            .create(ClassScheduleApi::class.java)
    }
    single<ClassRepository> { ClassRepositoryImpl(get(), get()) }
}
