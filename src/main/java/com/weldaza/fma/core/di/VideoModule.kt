package com.weldaza.fma.core.di

import com.google.gson.Gson
import com.weldaza.fma.core.data.remote.RemoteConfig
import com.weldaza.fma.core.data.remote.service.VirtualWellnessStudioSelectionServiceImpl
import com.weldaza.fma.feature.video.VideoCategoriesViewModel
import com.weldaza.fma.feature.video.domain.interactor.GetLastKnownVideoState
import com.weldaza.fma.feature.video.domain.interactor.GetNewVideosCollection
import com.weldaza.fma.feature.video.domain.interactor.GetVideoCategory
import com.weldaza.fma.feature.video.domain.interactor.QuantizeDelayInterval
import com.weldaza.fma.feature.video.domain.interactor.ReloadVideoCollection
import com.weldaza.fma.feature.video.domain.interactor.SendVideoEvent
import com.weldaza.fma.feature.video.domain.interactor.UpdateLastKnownVideoState
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import virtualwellness.VideoApi
import virtualwellness.VirtualWellnessRepository
import virtualwellness.VirtualWellnessRepositoryImpl
import virtualwellness.VirtualWellnessStudioSelectionService

/** The Video tab: the studio's video catalog and its cache. */
val videoModule = module {
    single<VideoApi> {
        Retrofit.Builder()
            .baseUrl(get<RemoteConfig>().getEndpoint2().baseUrl)
            .client(get<OkHttpClient>(networkingQualifier()))
            .addConverterFactory(GsonConverterFactory.create(get<Gson>()))
            .build()
            .create(VideoApi::class.java)
    }
    factory<VirtualWellnessStudioSelectionService> { VirtualWellnessStudioSelectionServiceImpl(get(), get()) }
    single<VirtualWellnessRepository> { VirtualWellnessRepositoryImpl(get(), get()) }
    factory { GetVideoCategory(get()) }
    factory { GetNewVideosCollection(get(), get()) }
    factory { ReloadVideoCollection(get()) }
    factory { GetLastKnownVideoState(get()) }
    factory { UpdateLastKnownVideoState(get()) }
    factory { SendVideoEvent(get()) }
    factory { QuantizeDelayInterval() }
    viewModel { VideoCategoriesViewModel(get(), get()) }
}
