package pg

import app.videocache.CachedCategory

/** A category of the selected studio with the number of its videos. */
data class VideoCategory(
    val category: CachedCategory,
    val count: Int
)
