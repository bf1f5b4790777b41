package c6

import virtualwellness.VideoDto

/** The new-videos module: loading, signed out, its videos, or the error that stopped it. */
sealed class VideoCollectionState {
    object Loading : VideoCollectionState()
    object Unauthenticated : VideoCollectionState()
    data class Loaded(val videos: List<VideoDto>) : VideoCollectionState()
    data class Error(val error: Throwable) : VideoCollectionState()
}
