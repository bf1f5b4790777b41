package com.weldaza.fma.core.di

import com.google.gson.Gson
import com.weldaza.fma.core.data.remote.RemoteConfig
import com.weldaza.fma.core.data.remote.service.ReviewDetailsApi
import com.weldaza.fma.core.data.remote.service.ReviewReportApi
import com.weldaza.fma.feature.reviews.presentation.ReviewDetailsViewModel
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Class reviews: a review's details, its votes and the report of it. */
val reviewsModule = module {
    single<ReviewDetailsApi> { reviewsRetrofit().create(ReviewDetailsApi::class.java) }
    single<ReviewReportApi> { reviewsRetrofit().create(ReviewReportApi::class.java) }
    viewModel { (reviewId: Long) -> ReviewDetailsViewModel(reviewId, get(), get(), get()) }
}

private fun Scope.reviewsRetrofit(): Retrofit = Retrofit.Builder()
    .baseUrl(get<RemoteConfig>().getEndpoint().baseUrl)
    .client(get<OkHttpClient>(networkingQualifier()))
    .addConverterFactory(GsonConverterFactory.create(get<Gson>()))
    .build()
