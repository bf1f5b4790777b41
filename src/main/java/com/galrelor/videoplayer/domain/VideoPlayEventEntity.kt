package com.galrelor.videoplayer.domain

import java.util.Date

/** A playback event of a video, reported to the backend. */
data class VideoPlayEventEntity(
    val timestamp: Date,
    val videoId: String,
    val positionSeconds: Int,
    val eventType: EventType
) {
    enum class EventType { PLAY, STOP, STILL_WATCHING }
}
