package com.weldaza.fma.feature.video.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import pg.VideoState
import videostate.VideoIdParam
import virtualwellness.VirtualWellnessRepository

/** Saves where the user left a video. */
class UpdateLastKnownVideoState(
    private val virtualWellnessRepository: VirtualWellnessRepository,
) : UseCase2<VideoIdParam, Unit> {
    override suspend fun invoke(param: VideoIdParam) {
        virtualWellnessRepository.saveVideoState(VideoState(param.videoId, param.lastPositionMs, param.durationMs))
    }
}
