package com.weldaza.fma.feature.video.domain.interactor

import com.galrelor.videoplayer.domain.VideoPlayEventEntity
import com.weldaza.fma.core.domain.UseCase2
import virtualwellness.VideoApi

/** Reports a playback event to the backend and answers the event reported. */
class SendVideoEvent(
    private val videoApi: VideoApi
) : UseCase2<VideoPlayEventEntity, VideoPlayEventEntity> {
    override suspend fun invoke(param: VideoPlayEventEntity): VideoPlayEventEntity {
        videoApi.sendVideoEvent(param.videoId, param)
        return param
    }
}
