/*
 * Room query result pairing a studio category row with the categories row whose id matches its
 * category_id.
 */
package app.videocache

import androidx.room.Embedded
import androidx.room.Relation

/**
 * category is null when no categories row has that id.
 */
data class CachedStudioCategory(
    @Embedded val studioCategory: CachedAggregatedCategory,
    @Relation (
        parentColumn = "category_id",
        entityColumn = "id"
    )
    val category: CachedCategory?
)
