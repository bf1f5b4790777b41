/*
 * Turns player state changes into a flow of playback positions in milliseconds. Through
 * flatMapLatest, each new state from GetVideoPlayerStateFlow cancels the previous position flow.
 * While playing, it polls the player at intervals from QuantizeDelayInterval. When paused or idle
 * it emits the current position once, when ended it emits the duration, and other states emit
 * nothing.
 */
package com.weldaza.fma.feature.video.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.invoke
import com.google.android.exoplayer2.ExoPlayer
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import videoparams.PlaybackPosition
import virtualwellness.PlayerState

class GetVideoPlayerPositionFlow(
    private val videoPlayer: ExoPlayer,
    private val getVideoPlayerStateFlow: GetVideoPlayerStateFlow,
    private val quantizeDelayInterval: QuantizeDelayInterval
) : FlowUseCase<Unit?, Long> {

    private fun emptyPositionFlow() = emptyFlow<Long>()
    private fun durationFlow() = flowOf(videoPlayer.duration)
    private fun currentPositionFlow() = flowOf(videoPlayer.currentPosition)
    /**
     * Sends the current position at once and then again after each delay. Each delay is computed
     * from the position just sent and the player's current duration, so the polling rate can vary
     * as playback moves.
     */
    private fun activePositionFlow(): Flow<Long> {
        return channelFlow {
            if (isClosedForSend) {
                return@channelFlow
            }
            var position = videoPlayer.currentPosition
            send(position)
            while (true) {
                val delayInterval =
                    quantizeDelayInterval(
                        PlaybackPosition(
                            position,
                            videoPlayer.duration
                        )
                    )
                delay(delayInterval)
                // Checked after each delay so the loop ends once the channel is closed instead of
                // sending into it.
                if (!isClosedForSend) {
                    position = videoPlayer.currentPosition
                    send(position)
                    continue
                }
                break
            }
        }
    }

    override fun invoke(param: Unit?): Flow<Long> {
        return getVideoPlayerStateFlow()
            .flatMapLatest { playerState ->
                return@flatMapLatest when (playerState) {
                    is PlayerState.Ready -> when {
                        playerState.playWhenReady -> {
                            activePositionFlow()
                        }
                        else -> {
                            currentPositionFlow()
                        }
                    }
                    is PlayerState.Idle -> {
                        currentPositionFlow()
                    }
                    is PlayerState.Ended -> {
                        durationFlow()
                    }
                    else -> {
                        // Any state besides Ready, Idle and Ended yields no positions until the
                        // next state arrives.
                        emptyPositionFlow()
                    }
                }
            }
    }
}
