package com.weldaza.fma.model.views

/**
 * A visit the user is asked to review: the visit event and whose it is, at which location.
 */
data class ReviewEvent(
    val eventId: Long,
    val userId: String?,
    val masterLocationId: Long,
)
