/*
 * Room entity for table studio_categories, storing a count for each studio and category pair with
 * the time the row was made.
 */
package app.videocache

import androidx.room.ColumnInfo
import androidx.room.Entity

import com.galrelor.videoplayer.data.cache.CacheEntry

/**
 * The composite key allows one row per studio_id and category_id pair, so one category can appear
 * under many studios.
 */
@Entity(
    tableName = "studio_categories",
    primaryKeys = [
        "studio_id",
        "category_id"
    ]
)
data class CachedAggregatedCategory(
    @ColumnInfo(name = "studio_id") val studioId: Long,
    @ColumnInfo(name = "category_id") val categoryId: String,
    @ColumnInfo(name = "count") val count: Int,
    @ColumnInfo(name = "aggregated_timestamp") override val timestamp: Long  = System.currentTimeMillis()
): CacheEntry {
    /**
     * Declared empty; it gives the class a Companion that extension functions can target.
     */
    companion object
}
