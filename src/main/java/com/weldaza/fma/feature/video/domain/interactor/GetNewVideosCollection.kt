/*
 * Turns the login status stream into a stream of video collection states. A signed-out status
 * yields Unauthenticated, and a signed-in status starts loading a five-item page of videos with
 * the default query. Each new status cancels the previous load.
 */
package com.weldaza.fma.feature.video.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.feature.profile.domain.LoginStatus
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import c6.VideoCollectionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import pg.VideoQuery
import virtualwellness.VirtualWellnessRepository
import sg.VideoRequestParams

class GetNewVideosCollection(
    private val getUserLoginStatus: GetUserLoginStatus,
    private val virtualWellnessRepository: VirtualWellnessRepository,
) : FlowUseCase<Unit, VideoCollectionState> {
    override fun invoke(param: Unit): Flow<VideoCollectionState> {
        // Because this is flatMapLatest, a logout during a fetch cancels that fetch, so
        // Unauthenticated follows instead of stale videos.
        return getUserLoginStatus.observeLoginStatus().flatMapLatest {
            when (it) {
                LoginStatus.UNAUTHENTICATED -> flowOf(VideoCollectionState.Unauthenticated)
                LoginStatus.AUTHENTICATED  -> fetchVideos()
            }
        }
    }

    /**
     * The request params are read once per load, and only the `first` part of each page result is
     * mapped to a collection state.
     */
    private fun fetchVideos(): Flow<VideoCollectionState> = videoRequestParams().flatMapLatest {
        virtualWellnessRepository.getVideosPage(videoRequestParams = it, videoQuery = VideoQuery.Default()).map {
            it.first
        }
    }.map {
        it.toVideoCollectionState()
    }.catch { error ->
        emit(VideoCollectionState.Error(error))
    }.onStart {
        // onStart comes after catch, so Loading comes before any result on each new authenticated
        // status. A failure in the params call, the page flow or the mapping becomes a single
        // Error, and the inner flow then completes.
        emit(VideoCollectionState.Loading)
    }

    private fun videoRequestParams(): Flow<VideoRequestParams> {
        return flow {
            emit(virtualWellnessRepository.getVideoRequestParams(pageSize = 5))
        }
    }

    companion object
}
