package com.weldaza.fma.core.data.remote.model

/** A staff member as the v4 (Connect) API lists them. */
data class ConnectStaffModel(
    val id: Long = 0,
    val name: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val imageUrl: String? = null,
    val gender: String? = null,
    val bio: String? = null,
    val sortOrder: Int = 0,
    val offersClasses: Boolean = false,
    val offersAppointments: Boolean = false,
)
