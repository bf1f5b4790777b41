package com.weldaza.fma.core.domain

/**
 * One location's settings: whether it sells online (the Buy tab), takes check-ins and bookings.
 */
data class GymSettings(
    val isAvailable: Boolean,
    val isCheckInEnabled: Boolean,
    val canBook: Boolean,
    val gymOpen: Boolean,
    val maxLeadDays: Int,
    val isProfileEditAllowed: Boolean,
    /** The schedule shows the staff filter, and it starts switched on. */
    val staffFilterVisible: Boolean = false,
    val staffFilterEnabled: Boolean = false,
    /** The order the location lists its pricing options in (a CatalogFeedItemPackageSortOrder name). */
    val catalogSortOrder: String? = null,
) {
    /** The location is open to the app's users. */
    val isEnabled: Boolean get() = isAvailable
}
