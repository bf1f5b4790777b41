package virtualwellness

/** The video player's state: its playback state joined with whether it plays when ready. */
sealed class PlayerState(val isPlaying: Boolean) {
    object Idle : PlayerState(false)
    data class Buffering(val playWhenReady: Boolean) : PlayerState(false)
    data class Ready(val playWhenReady: Boolean) : PlayerState(playWhenReady)
    object Ended : PlayerState(false)
}
