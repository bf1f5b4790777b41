/*
 * Turns playback state changes for one video into PLAY and STOP events and, while playing, adds a
 * STILL_WATCHING event after each interval. Every event goes through sendVideoEvent, and its
 * outcome is wrapped as Success or Failure. A shared counter rises on PLAY and falls on STOP. When
 * collection is cancelled while the counter is above zero, a final STOP is sent from a detached
 * coroutine.
 */
package com.weldaza.fma.feature.video.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.core.functional.DispatcherProvider
import com.weldaza.fma.core.functional.Result2
import com.galrelor.videoplayer.domain.VideoPlayEventEntity
import com.galrelor.videoplayer.domain.VideoPlayEventEntity.EventType
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import qg.PlaybackStateProvider
import qg.VideoPositionProvider

// Events to track when a video is playing
// - STILL_WATCHING
// Events to track when a video is not playing, but the play/stop latch value >= 1
// - full stop

class TrackVideoEvents(
    private val getCurrentVideoPositionMillis: VideoPositionProvider,
    private val getPlaybackState: PlaybackStateProvider,
    private val getVideoPlayerStateFlow: GetVideoPlayerStateFlow,
    private val sendVideoEvent: SendVideoEvent,
    private val dispatcherProvider: DispatcherProvider,
    private val getCurrentDateTime: CurrentDateTimeProvider,
    private val stillWatchingIntervalMs: Long = 60_000L
) : FlowUseCase<String?, Result2<VideoPlayEventEntity>> {

    /**
     * The timestamp and the position in whole seconds are read at the moment the event is built,
     * not when the state change happened.
     */
    private fun buildEvent(videoId: String, eventType: EventType): VideoPlayEventEntity =
        VideoPlayEventEntity(
            getCurrentDateTime(),
            videoId,
            getCurrentPositionSeconds(),
            eventType
        )

    private fun createStillWatchingEvents(videoId: String): Flow<VideoPlayEventEntity> {
        val timerFlow = flow {
            // The delay comes before each emit, so with the default 60_000 ms the ticks land at 60
            // s, 120 s and so on after PLAY, never at once.
            while (currentCoroutineContext().isActive) {
                delay(stillWatchingIntervalMs)
                emit(Unit)
            }
        }.flowOn(dispatcherProvider.default)

        // Each tick reads the position again on the io dispatcher, so successive STILL_WATCHING
        // events carry advancing positions.
        return timerFlow.map { buildEvent(videoId, EventType.STILL_WATCHING) }
            .flowOn(dispatcherProvider.io)
    }

    /**
     * @return current position in seconds
     */
    private fun getCurrentPositionSeconds(): Int {
        val currentPositionMillis = getCurrentVideoPositionMillis.getCurrentPositionMillis()
        // The conversion truncates, so 61_999 ms becomes 61.
        return TimeUnit.MILLISECONDS.toSeconds(currentPositionMillis).toInt()
    }

    override fun invoke(
        param: String?
    ): Flow<Result2<VideoPlayEventEntity>> {
        // A null id throws IllegalStateException as soon as invoke is called, before any flow
        // exists.
        val videoId = param ?: error("No video id provided")
        // The counter is shared with onCompletion. Every playing state increments it, even a
        // repeat, but it decrements only on a change from playing to not playing.
        val playStopLatch = AtomicInteger()

        return flow {
            // A STOP is only emitted when the previous state was playing
            var lastState = getPlaybackState()
            // lastState is seeded from the current playback state, so a first non-playing state
            // yields STOP only if playback was already on.
            getVideoPlayerStateFlow().collect { state ->
                if (state.isPlaying) {
                    playStopLatch.incrementAndGet()
                    emit(buildEvent(videoId, EventType.PLAY))
                } else if (lastState.isPlaying) {
                    playStopLatch.decrementAndGet()
                    emit(buildEvent(videoId, EventType.STOP))
                }
                lastState = state
            }
        }
            .flatMapLatest { event ->
                if (event.eventType == EventType.PLAY) {
                    // flatMapLatest cancels the previous inner flow on each new event, so a STOP
                    // ends the running timer and a new PLAY restarts it.
                    flow {
                        emit(event)
                        emitAll(createStillWatchingEvents(videoId))
                    }
                } else {
                    // Events other than PLAY are passed on once, with no timer.
                    flowOf(event)
                }
            }
            .flowOn(dispatcherProvider.io)
            // Each event is sent as it comes; the result tells whether the backend took it
            .map { event -> runCatching { sendVideoEvent(event) }.fold({ Result2.Success(it) }, { Result2.Failure(it) }) }
            .flowOn(dispatcherProvider.main)
            .onCompletion { cause ->
                if (cause is CancellationException && playStopLatch.get() > 0) {
                    // NonCancellable in GlobalScope lets this send outlive the cancelled
                    // collector. Its result is not wrapped, and any exception is not caught here.
                    GlobalScope.launch(NonCancellable + dispatcherProvider.main) {
                        val stopEvent = withContext(dispatcherProvider.io) {
                            buildEvent(videoId, EventType.STOP)
                        }
                        sendVideoEvent(stopEvent)
                    }
                }
            }
    }

    companion object
}
