package com.galrelor.videoplayer.data.cache

/** A row of the video cache; the timestamp tells when it was saved. */
interface CacheEntry {
    val timestamp: Long
}
