package qg

import virtualwellness.PlayerState

/** The video player's current state. */
fun interface PlaybackStateProvider {
    operator fun invoke(): PlayerState
}
