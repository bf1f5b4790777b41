package com.weldaza.fma.core.di

import com.google.gson.Gson
import com.weldaza.fma.core.data.remote.RemoteConfig
import com.weldaza.fma.core.data.remote.service.VirtualWellnessStudioSelectionServiceImpl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.weldaza.fma.feature.video.VideoCategoriesViewModel
import com.weldaza.fma.feature.video.VideoCategoryViewModel
import com.weldaza.fma.feature.video.VideoPlayerViewModel
import com.weldaza.fma.feature.video.domain.interactor.GetVideoCollectionPagedList
import com.weldaza.fma.feature.video.domain.interactor.GetVideoPlayerPositionFlow
import com.weldaza.fma.feature.video.domain.interactor.GetVideoPlayerStateFlow
import com.weldaza.fma.feature.video.domain.interactor.TrackVideoEvents
import com.weldaza.fma.feature.video.domain.interactor.GetLastKnownVideoState
import com.weldaza.fma.feature.video.domain.interactor.GetNewVideosCollection
import com.weldaza.fma.feature.video.domain.interactor.GetVideoCategory
import com.weldaza.fma.feature.video.domain.interactor.QuantizeDelayInterval
import com.weldaza.fma.feature.video.domain.interactor.ReloadVideoCollection
import com.weldaza.fma.feature.video.domain.interactor.SendVideoEvent
import com.weldaza.fma.feature.video.domain.interactor.UpdateLastKnownVideoState
import com.weldaza.fma.core.functional.DispatcherProvider
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.koin.core.module.dsl.onClose
import org.koin.core.module.dsl.withOptions
import java.util.Date
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import playerstate.PlayerStateFactory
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
            .baseUrl(get<RemoteConfig>().getEndpoint().baseUrl)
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
    factory { GetVideoCollectionPagedList(get()) }
    viewModel { VideoCategoriesViewModel(get(), get()) }
    viewModel { (categoryId: String) -> VideoCategoryViewModel(categoryId, get(), get(), get()) }

    // Played videos are kept in a disk cache of at most 100 MB.
    single { SimpleCache(File(androidContext().cacheDir, "videos"), LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024), StandaloneDatabaseProvider(androidContext())) } withOptions {
        onClose { it?.release() }
    }
    factory { CacheDataSource.Factory().setCache(get<SimpleCache>()).setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory()) }
    // One player per video screen; its state, position and events are read from it.
    viewModel { (videoId: String) ->
        val player = ExoPlayer.Builder(androidContext()).build()
        // ExoPlayer may only be used on the thread it was made on (the main one): the player's
        // event tracking and position saves run there too.
        val playerThread = object : DispatcherProvider() {
            override val io: CoroutineDispatcher get() = Dispatchers.Main
            override val default: CoroutineDispatcher get() = Dispatchers.Main
        }
        val getVideoPlayerStateFlow = GetVideoPlayerStateFlow(player)
        VideoPlayerViewModel(
            videoId = videoId,
            videoPlayer = player,
            updateLastKnownVideoState = get(),
            getLastKnownVideoState = get(),
            getGymInfo = get(),
            dataSourceFactory = get(),
            getVideoPlayerStateFlow = getVideoPlayerStateFlow,
            getVideoPlayerPositionFlow = GetVideoPlayerPositionFlow(player, getVideoPlayerStateFlow, get()),
            trackVideoEvents = TrackVideoEvents(
                { player.currentPosition },
                { PlayerStateFactory.create(player.playWhenReady, player.playbackState) },
                getVideoPlayerStateFlow,
                get(),
                playerThread,
                { Date() },
            ),
            dispatcherProvider = playerThread,
        )
    }
}
