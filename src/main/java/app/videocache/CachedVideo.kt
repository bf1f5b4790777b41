/*
 * Room entity for the videos table holding a video's metadata, with its category and difficulty
 * stored inline in the same row rather than as references.
 */
package app.videocache

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.galrelor.videoplayer.data.cache.CacheEntry

import java.util.Date

/**
 * Embedded columns get a prefix: the category's id becomes category_id and the difficulty's name
 * becomes difficulty_name, and their timestamps become category_diff_timestamp and
 * difficulty_diff_timestamp. The video's own timestamp has no ColumnInfo, so its column is named
 * timestamp. The Date fields need a Room type converter to be stored.
 */
@Entity(tableName = "videos")
data class CachedVideo(
    @ColumnInfo(name = "id") @PrimaryKey val id: String,
    @ColumnInfo(name = "studio_id") val studioId: Long,
    @ColumnInfo(name = "title") val title: String,
    @ColumnInfo(name = "description") val description: String,
    @ColumnInfo(name = "created") val created: Date,
    @ColumnInfo(name = "last_modified") val lastModified: Date,
    @ColumnInfo(name = "popularity") val popularity: Int,
    @ColumnInfo(name = "duration_seconds") val durationSeconds: Long,
    @ColumnInfo(name = "playback_url") val playbackUrl: String,
    @ColumnInfo(name = "thumbnail_url") val thumbnailUrl: String?,
    @ColumnInfo(name = "rotation") val rotation: String,
    @ColumnInfo(name = "width") val width: Int,
    @ColumnInfo(name = "height") val height: Int,
    @ColumnInfo(name = "aspect_ratio") val aspectRatio: Float,
    @ColumnInfo(name = "instructor") val instructor: String,
    @Embedded(prefix = "category_") val category: CachedCategory,
    @Embedded(prefix = "difficulty_") val difficulty: CachedDifficulty,
    override val timestamp: Long  = System.currentTimeMillis()
) : CacheEntry {
    /**
     * Empty companion so extensions can be declared on it.
     */
    companion object
}
