package com.weldaza.fma.core.domain

/**
 * One of the user's visits; [startDateTime] as the server writes it. A booked appointment's visit
 * has its [appointmentId] and where it is booked.
 */
data class Visit2(
    val id: Long,
    val name: String? = null,
    val startDateTime: String? = null,
    val appointmentId: Long? = null,
    val siteId: Long? = null,
    val locationId: Long? = null,
)
