package playerstate

import com.google.android.exoplayer2.Player
import virtualwellness.PlayerState

/** Maps ExoPlayer's playWhenReady and playback state to a PlayerState. */
object PlayerStateFactory {
    fun create(playWhenReady: Boolean, playbackState: Int): PlayerState = when (playbackState) {
        Player.STATE_BUFFERING -> PlayerState.Buffering(playWhenReady)
        Player.STATE_READY -> PlayerState.Ready(playWhenReady)
        Player.STATE_ENDED -> PlayerState.Ended
        else -> PlayerState.Idle
    }
}
