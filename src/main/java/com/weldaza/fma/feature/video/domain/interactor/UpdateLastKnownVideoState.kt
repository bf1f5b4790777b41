package com.weldaza.fma.feature.video.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import pg.VideoState
import videostate.VideoIdParam
import virtualwellness.VirtualWellnessRepository

/**
 * Saves where the user left a video. A position read before the media is loaded (its duration
 * still unknown) says nothing and is not saved, so it cannot hide the last known one.
 */
class UpdateLastKnownVideoState(
    private val virtualWellnessRepository: VirtualWellnessRepository,
) : UseCase2<VideoIdParam, Unit> {
    override suspend fun invoke(param: VideoIdParam) {
        if (param.durationMs <= 0) return
        virtualWellnessRepository.saveVideoState(VideoState(param.videoId, param.lastPositionMs, param.durationMs))
    }
}
