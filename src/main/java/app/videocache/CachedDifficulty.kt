/*
 * Room entity for the difficulties table, keyed by the string id, with its timestamp stored in
 * diff_timestamp.
 */
package app.videocache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.galrelor.videoplayer.data.cache.CacheEntry

@Entity(tableName = "difficulties")
data class CachedDifficulty(
    @ColumnInfo(name = "id") @PrimaryKey val id: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "diff_timestamp") override val timestamp: Long  = System.currentTimeMillis()
) : CacheEntry {
    /**
     * Empty companion so extensions can be declared on it.
     */
    companion object
}
