package videostate

/** A video, with the position and duration to save for it when those are known. */
data class VideoIdParam(
    val videoId: String,
    val lastPositionMs: Long = 0L,
    val durationMs: Long = 0L
)
