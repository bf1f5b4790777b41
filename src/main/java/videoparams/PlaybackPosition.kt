package videoparams

/** A player position and the media's duration, in milliseconds. */
data class PlaybackPosition(val position: Long, val duration: Long)
