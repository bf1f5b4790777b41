package com.weldaza.fma.core.data.remote.model

/**
 * A studio location the user can pick; id is the app's location id, siteId the business's.
 */
data class Gym(
    val id: String,
    val siteId: String?,
    val name: String?,
) {
    /** The location's number within its business. */
    val locationId: Int? get() = id.toIntOrNull()
}
