package com.weldaza.fma.feature.location.util

import com.weldaza.fma.feature.location.LocationCategory
import com.weldaza.fma.feature.location.LocationGroup
import locations.LocationItem

/**
 * Builds location sections by grouping items into Current Location, Favorites, and Near Me.
 *
 * @param locationItems The raw list of location items
 * @param selectedLocationId The ID of the currently selected location
 * @return List of LocationGroup representing the sections
 */
internal fun buildLocationSections(
    locationItems: List<LocationItem>,
    selectedLocationId: Long
): List<LocationGroup> {
    val selectedItem = locationItems.firstOrNull { it.id == selectedLocationId }
    val sections = mutableListOf<LocationGroup>()

    // Group remaining items by favorite status
    val nonCurrent = locationItems.filter { it.id != selectedItem?.id }
    val grouped = nonCurrent.groupBy { it.isFavorite }

    // Add current location section if present
    selectedItem?.let {
        sections.add(LocationGroup(LocationCategory.CURRENT_LOCATION, listOf(it)))
    }

    // Add favorites section if present
    grouped[true]?.let {
        if (it.isNotEmpty()) {
            sections.add(LocationGroup(LocationCategory.FAVORITES, it))
        }
    }

    // Add near me section with limit if present
    grouped[false]?.let {
        if (it.isNotEmpty()) {
            // Near me is capped at 10 items while favorites are not, so countAllItems can be less
            // than the input size.
            sections.add(LocationGroup(LocationCategory.NEAR_ME, it.take(10)))
        }
    }

    return sections
}

/**
 * Counts the number of favorites in these location groups.
 * Searches for a LocationGroup with FAVORITES category and returns its items count.
 *
 * @return The number of favorites
 */
internal fun List<LocationGroup>.countFavorites(): Int {
    // Only the first FAVORITES group is counted; a missing group or null items gives 0.
    return find { it.category == LocationCategory.FAVORITES }?.items?.size ?: 0
}

/**
 * Counts the total number of items across all of these location groups.
 *
 * @return The total number of items across all groups
 */
internal fun List<LocationGroup>.countAllItems(): Int {
    // Groups with null items count as zero.
    return sumOf { it.items?.size ?: 0 }
}
