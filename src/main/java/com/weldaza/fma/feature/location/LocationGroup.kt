package com.weldaza.fma.feature.location

import locations.LocationItem

/** The sections of the location quick picker. */
enum class LocationCategory { CURRENT_LOCATION, FAVORITES, NEAR_ME }

data class LocationGroup(
    val category: LocationCategory,
    val items: List<LocationItem>?,
)
