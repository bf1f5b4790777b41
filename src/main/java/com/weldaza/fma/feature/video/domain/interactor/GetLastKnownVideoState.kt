/*
 * Fetches the stored video state for the parameter's video id from the repository, and throws
 * IllegalArgumentException when the parameter is null.
 */
package com.weldaza.fma.feature.video.domain.interactor

import videostate.VideoIdParam
import com.weldaza.fma.core.domain.UseCase2
import pg.VideoState
import virtualwellness.VirtualWellnessRepository

class GetLastKnownVideoState(
    private val virtualWellnessRepository: VirtualWellnessRepository,
) : UseCase2<VideoIdParam?, VideoState> {
    override suspend fun invoke(param: VideoIdParam?): VideoState {
        return param?.let { virtualWellnessRepository.getVideoState(it.videoId) }
            ?: throw IllegalArgumentException("Missing parameter")
    }
}
