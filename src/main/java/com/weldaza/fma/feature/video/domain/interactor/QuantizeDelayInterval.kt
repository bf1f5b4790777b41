package com.weldaza.fma.feature.video.domain.interactor

import com.weldaza.fma.core.domain.UseCase
import videoparams.PlaybackPosition

/** The wait until the position reaches its next whole second, or the end of the media if sooner. */
class QuantizeDelayInterval : UseCase<PlaybackPosition, Long> {
    override fun invoke(param: PlaybackPosition): Long {
        val toNextSecond = QUANTUM_MS - param.position % QUANTUM_MS
        val toEnd = param.duration - param.position
        return (if (toEnd in 1 until toNextSecond) toEnd else toNextSecond).coerceAtLeast(1L)
    }

    companion object {
        private const val QUANTUM_MS = 1_000L
    }
}
