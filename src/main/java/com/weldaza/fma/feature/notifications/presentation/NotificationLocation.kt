package com.weldaza.fma.feature.notifications.presentation

/**
 * A location the device gets notifications for.
 */
data class NotificationLocation(val id: Long, val name: String) {
    /** The location (gym) id its settings are kept under. */
    val locationId: Long get() = id
}
