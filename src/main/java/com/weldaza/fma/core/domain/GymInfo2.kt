package com.weldaza.fma.core.domain

/**
 * A location with its settings, as the app reads them for the chosen location.
 */
data class GymInfo2(
    val location: CatalogItem2,
    val settings: GymSettings,
    /** The location's notes to clients, shown with the appointments booked there. */
    val notes: String? = null,
    /** What the location offers in the More tab; null when the backend names nothing. */
    val slot: com.weldaza.fma.core.data.remote.model.GymInfo.Slot? = null,
) {
    val siteId: Long get() = location.siteId
    val locationId: Long get() = location.locationId
}
