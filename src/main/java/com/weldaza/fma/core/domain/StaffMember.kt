package com.weldaza.fma.core.domain

/** A member of the studio's staff who teaches classes or gives appointments. */
data class StaffMember(
    val id: Long,
    val name: String,
    val firstName: String,
    val lastName: String,
    val email: String = "",
    val imageUrl: String = "",
    val gender: String = "",
    val bio: String = "",
    val sortOrder: Int = 0,
    val isAssistant: Boolean = false,
    val offersClasses: Boolean = false,
    val offersAppointments: Boolean = false,
    /** The studio shows this member without a name. */
    val isNameHidden: Boolean = false,
) {
    /** A member whose name is hidden is left out of the lists the user picks staff from. */
    fun isHidden(): Boolean = isNameHidden
}
