package pg

/** Where the user last left a video. */
data class VideoState(
    val videoId: String,
    val lastPositionMs: Long,
    val durationMs: Long
)
