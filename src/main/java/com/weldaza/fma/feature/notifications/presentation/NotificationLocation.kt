package com.weldaza.fma.feature.notifications.presentation

/**
 * A location the device gets notifications for.
 */
data class NotificationLocation(val id: Long, val name: String)
