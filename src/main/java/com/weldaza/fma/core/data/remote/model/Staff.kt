package com.weldaza.fma.core.data.remote.model

/** A staff member as the REST API lists them. */
data class Staff(
    val id: Long? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val imageUrl: String? = null,
    val bio: String? = null,
    val gender: String? = null,
    val isAssistant: Boolean? = null,
    val isReservationStaff: Boolean? = null,
)
