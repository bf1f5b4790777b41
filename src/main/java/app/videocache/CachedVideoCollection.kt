/*
 * Room query result gathering a studio category with each cached video whose embedded category_id
 * equals the category's category_id.
 */
package app.videocache

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Matching uses the category only, so videos from any studio are included.
 */
data class CachedVideoCollection(
    @Embedded val category: CachedStudioCategory,
    @Relation(
        parentColumn = "category_id",
        entityColumn = "category_id"
    )
    val videos: List<CachedVideo>
)
