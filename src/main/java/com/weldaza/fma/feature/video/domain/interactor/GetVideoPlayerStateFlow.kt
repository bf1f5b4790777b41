/*
 * Exposes the player's combined playWhenReady and playback state as a flow. It sends the current
 * combination at once, then a new PlayerStateFactory result whenever either value changes. It
 * removes its listener when collection stops.
 */
package com.weldaza.fma.feature.video.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlayer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.channels.awaitClose
import playerstate.PlayerStateFactory
import virtualwellness.PlayerState

/**
 * Gets the combined play and states of the video player.
 */
class GetVideoPlayerStateFlow(
    private val videoPlayer: ExoPlayer
) : FlowUseCase<Unit?, PlayerState> {

    override fun invoke(param: Unit?): Flow<PlayerState> {
        return callbackFlow {
            // The initial send lets collectors see the state without waiting for a change.
            trySend(PlayerStateFactory.create(videoPlayer.playWhenReady, videoPlayer.playbackState))
            val listener = object : Player.Listener {
                override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                    // Each callback pairs its new value with the other value read live from the
                    // player.
                    trySend(PlayerStateFactory.create(playWhenReady, videoPlayer.playbackState))
                }

                override fun onPlaybackStateChanged(playbackState: Int) {
                    trySend(PlayerStateFactory.create(videoPlayer.playWhenReady, playbackState))
                }
            }
            videoPlayer.addListener(listener)
            awaitClose {
                videoPlayer.removeListener(listener)
            }
        }
    }
}
