package com.weldaza.fma.feature.video.domain.interactor

import b6.VideoIdParam
import com.weldaza.fma.core.domain.UseCase
import pg.VideoState
import virtualwellness.VirtualWellnessRepository

class GetLastKnownVideoState(
    private val virtualWellnessRepository: VirtualWellnessRepository,
) : UseCase<VideoIdParam, VideoState> {
    /**
     * A null param throws IllegalArgumentException; with a param present, whatever the repository
     * returns for that video id is returned as is.
     */
    override suspend fun invoke(param: VideoIdParam?): VideoState {
        return param?.let { virtualWellnessRepository.getVideoState(it.videoId) }
            ?: throw IllegalArgumentException("Missing parameter")
    }
}
