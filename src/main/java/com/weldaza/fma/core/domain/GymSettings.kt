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
    /** The staff filter is offered on the bookable times screen. */
    val staffFilterVisible: Boolean = false,
    /** Staff names are shown with the bookable times and the staff filter can be used. */
    val staffFilterEnabled: Boolean = false,
)
