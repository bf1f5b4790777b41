package com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs

/**
 * The device's standing with the push service for one location: never registered, registered as
 * a mobile user, or unregistered on purpose.
 */
sealed class DeviceTokenStatus {
    object Absent : DeviceTokenStatus()
    data class ActiveMobileUser(val mobileUserId: String) : DeviceTokenStatus()
    object DisabledMobileUser : DeviceTokenStatus()
}
