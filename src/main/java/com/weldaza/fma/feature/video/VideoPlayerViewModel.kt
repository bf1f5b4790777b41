/*
 * Drives one ExoPlayer for a single video id: it builds a media source from a URL by the inferred
 * stream type, relays play and pause requests, and saves and restores the playback position
 * through the video state interactors. On creation it starts collecting the event-tracking flow
 * for logging. It also collects the position flow, saving the player's current position and
 * duration on each emission, and loads gym info used for share text. Pausing runs through
 * pauseJob, so a play request made during the save cancels the pending pause. The player is
 * stopped when the view model is cleared.
 */
package com.weldaza.fma.feature.video

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.weldaza.fma.core.functional.DispatcherProvider
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import com.weldaza.fma.feature.video.domain.interactor.GetLastKnownVideoState
import com.weldaza.fma.feature.video.domain.interactor.GetVideoPlayerPositionFlow
import com.weldaza.fma.feature.video.domain.interactor.GetVideoPlayerStateFlow
import com.weldaza.fma.feature.video.domain.interactor.TrackVideoEvents
import com.weldaza.fma.feature.video.domain.interactor.UpdateLastKnownVideoState
import com.weldaza.fma.util.ShareUtils
import com.weldaza.luckypunch36601.R
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

import logging.AppLogger
import mediatype.MediaTypeUtils
import pg.VideoState
import virtualwellness.PlayerState
import videostate.VideoIdParam

/**
 * This Class will handle all the player related controls/buttons event and rest all other specific
 * API calls.
 */
class VideoPlayerViewModel(
    private val videoId: String,
    private val videoPlayer: ExoPlayer,
    private val updateLastKnownVideoState: UpdateLastKnownVideoState,
    private val getLastKnownVideoState: GetLastKnownVideoState,
    private val getGymInfo: GetSelectedGymInfo,
    private val dataSourceFactory: CacheDataSource.Factory,
    getVideoPlayerStateFlow: GetVideoPlayerStateFlow,
    getVideoPlayerPositionFlow: GetVideoPlayerPositionFlow,
    private val trackVideoEvents: TrackVideoEvents,
    private val dispatcherProvider: DispatcherProvider,
) : ViewModel() {

    /**
     * Exposes the injected player so the view can attach to the same instance this class controls.
     */
    val player: ExoPlayer
        get() = videoPlayer
    /**
     * Starts true; loadVideo sets it to false as soon as a load is requested.
     */
    private val mutableIsLoading = MutableLiveData(true)
    val isLoading: LiveData<Boolean> = mutableIsLoading

    /**
     * Only the most recent pause is kept: each pauseWithDelay call replaces this reference, and
     * setPlayWhenReady cancels it.
     */
    private var pauseJob: Job? = null

    /**
     * Filled by fetchLastKnownVideoPosition with the stored state for the requested id.
     */
    private val lastKnownPositionEvent = SingleLiveEvent<VideoState>()
    val lastKnownPosition: LiveData<VideoState> = lastKnownPositionEvent

    /**
     * The state flow is collected through asLiveData only while this LiveData has active
     * observers.
     */
    val playerState: LiveData<PlayerState> = getVideoPlayerStateFlow(Unit).asLiveData()

    /**
     * Both share fields are set asynchronously by fetchShareData. Until it finishes, studioName is
     * null and shareableUrl is uninitialized, which getShareIntent checks for.
     */
    private var studioName: String? = null
    private lateinit var shareableUrl: String

    init {
        viewModelScope.launch {
            // Results are only logged; any Result2 other than Success or Failure is ignored.
            trackVideoEvents(videoId).collect { result ->
                when (result) {
                    is Result2.Success ->
                        AppLogger.tag("VideoPlaybackEvents").debug("Event reported successfully: ${result.value}")

                    is Result2.Failure ->
                        AppLogger.tag("VideoPlaybackEvents").error(result.error, "Failed to report event")

                    else -> {}
                }
            }
        }
        viewModelScope.launch {
            getVideoPlayerPositionFlow(Unit).collect { position ->
                AppLogger.tag("VideoTracker").debug("Saving video position $position")
                // The emitted value is not passed on; saveVideoPosition reads currentPosition and
                // duration from the player at the moment of saving.
                saveVideoPosition(videoId)
            }
        }
        // Runs after both collectors are launched; its result arrives later on viewModelScope.
        fetchShareData()
    }

    /**
     * Every factory reads through the shared cache data source factory. An unrecognised type
     * throws, and the exception propagates out of loadVideo.
     */
    private fun createMediaSourceFactory(uri: Uri): MediaSource.Factory {
        val format = MediaTypeUtils.inferContentType(uri)

        // 0 = DASH, 2 = HLS, 4 = any other (progressive) stream
        val factory = when (format) {
            0 ->
                DashMediaSource.Factory(dataSourceFactory)

            2 ->
                HlsMediaSource.Factory(dataSourceFactory)

            4 -> {
                ProgressiveMediaSource.Factory(dataSourceFactory)
            }

            else ->
                throw IllegalStateException(
                    "Unsupported Media type ($format) for url " +
                        uri,
                )
        }
        return factory
    }

    private fun fetchShareData() {
        viewModelScope.launch {
            // Fills both share fields from one gym info lookup; the link combines the gym's site
            // id with this model's videoId.
            getGymInfo().let {
                studioName = it.studioName
                shareableUrl = "https://video.sharing.example/studios/${it.siteId}/videos/$videoId"
            }
        }
    }

    /**
     * Default arguments are evaluated at call time, so a call with only an id saves the player's
     * live position and duration.
     */
    private suspend fun saveVideoPosition(
        videoId: String,
        position: Long = videoPlayer.currentPosition,
        duration: Long = videoPlayer.duration,
    ) {
        updateLastKnownVideoState(
            VideoIdParam(
                videoId = videoId,
                lastPositionMs = position,
                durationMs = duration,
            ),
        )
    }

    /**
     * Takes an explicit id rather than the constructor's, and posts the result so it reaches
     * observers on the main thread.
     */
    fun fetchLastKnownVideoPosition(videoId: String) = viewModelScope.launch {
        lastKnownPositionEvent.postValue(
            getLastKnownVideoState(
                VideoIdParam(
                    videoId = videoId,
                ),
            ),
        )
    }

    fun getShareIntent(context: Context, videoTitle: String, instructor: String, thumbnail: Drawable): Intent {
        // A local copy lets the nullable property smart-cast and keeps a single read across the
        // checks.
        val studioName = studioName
        // Four templates cover studio plus instructor, studio only, instructor only, and title
        // only. For example, an empty studioName with a non-empty instructor picks alternate_1.
        val message = if (!studioName.isNullOrEmpty()) {
            if (instructor.isNotEmpty()) {
                context.getString(R.string.video_share_message, videoTitle, studioName, instructor)
            } else {
                context.getString(R.string.video_share_message_alternate_2, videoTitle, studioName)
            }
        } else {
            if (instructor.isNotEmpty()) {
                context.getString(R.string.video_share_message_alternate_1, videoTitle, instructor)
            } else {
                context.getString(R.string.video_share_message_alternate_3, videoTitle)
            }
        }
        // Before gym info arrives the url is empty, so the shared text is the message followed by
        // a trailing space.
        val url = if (::shareableUrl.isInitialized) shareableUrl else ""
        return ShareUtils.createShareIntent(context, "$message $url", thumbnail)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops playback when the view model's scope ends.
        videoPlayer.stop()
    }

    // Saves the position in a non-cancellable block, then pauses the player unless cancelled
    fun pauseWithDelay() {
        // NonCancellable keeps the save running after the view model is cleared. cancel() from
        // setPlayWhenReady stops the pause at the end, so a later play request is not undone.
        pauseJob = viewModelScope.launch {
            AppLogger.tag("VideoTracker").debug("Saving video position")
            withContext(NonCancellable) { saveVideoPosition(videoId) }
            // This suspension point lets a competing play call cancel the job before the pause.
            yield()
            // This goes through setPlayWhenReady, which cancels pauseJob, meaning this same job.
            // No suspension follows, so the assignment still runs.
            setPlayWhenReady(false)
        }
    }

    fun loadVideo(url: String) {
        // Cleared before the source is prepared, so the flag marks that a load was requested, not
        // that buffering finished.
        mutableIsLoading.postValue(false)
        val uri = Uri.parse(url)
        val mediaSource = createMediaSourceFactory(uri)
            .createMediaSource(MediaItem.fromUri(uri))

        // setMediaSource replaces any previous source, and prepare starts loading it. Playback
        // begins only once playWhenReady is true.
        videoPlayer.setMediaSource(mediaSource)
        videoPlayer.prepare()
    }

    fun setPlayWhenReady(playWhenReady: Boolean) {
        // Cancelling first skips pauseWithDelay's final pause if that job has not yet passed its
        // yield; its non-cancellable save still completes.
        pauseJob?.cancel()
        videoPlayer.playWhenReady = playWhenReady
    }
}
