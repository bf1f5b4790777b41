package com.weldaza.fma.core.data.remote.model

/**
 * One of the user's visits as the visits API lists it.
 */
data class Visit(
    val id: Long,
    val name: String? = null,
    val startDateTime: String? = null,
    val appointmentId: Long? = null,
    val siteId: Long? = null,
    val locationId: Long? = null,
)
