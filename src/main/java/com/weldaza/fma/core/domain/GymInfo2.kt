package com.weldaza.fma.core.domain

/**
 * A location with its settings, as the app reads them for the chosen location.
 */
data class GymInfo2(
    val location: CatalogItem2,
    val settings: GymSettings,
    /** The location's notes to clients, shown with the appointments booked there. */
    val notes: String? = null,
) {
    val siteId: Long get() = location.siteId
    val locationId: Long get() = location.locationId
}
