package com.weldaza.fma.core.domain

/** The location's settings that the screens read. */
data class GymSettings(
    val isCheckInEnabled: Boolean,
    val maxLeadDays: Int,
    val staffFilterVisible: Boolean,
    val staffFilterEnabled: Boolean,
    val gymOpen: Boolean,
)

/** The brand's settings across its locations. */
data class GlobalSettings(
    /** FTC rules apply in the brand's region. */
    val isEnabled: Boolean,
)

/** Whether the app lets the user switch between the studio's locations. */
data class LocationMode(val isEnabled: Boolean)
