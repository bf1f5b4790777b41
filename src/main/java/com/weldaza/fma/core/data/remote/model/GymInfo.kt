package com.weldaza.fma.core.data.remote.model

/**
 * The chosen location as the settings, the More tab, video sharing and the profile photo read it:
 * how clients reach the studio, its ids and what the location's tabs offer.
 */
data class GymInfo(
    val contact: Contact?,
    val id: Long = 0,
    val code: String? = null,
    val siteId: String? = null,
    /** The business's name. */
    val studioName: String? = null,
    val slot: Slot = Slot(),
) {
    /** The studio's website (null when it has none), the business's site id and the name clients contact. */
    data class Contact(val website: String?, val siteId: String?, val title: String? = null)

    /** What the location offers in the app's More tab. */
    data class Slot(
        /** The label of the client check-in item. */
        val label: String = "",
        val hasAppointments: Boolean = false,
        /** The location sells memberships online. */
        val isOnline: Boolean = false,
        /** Messages are on at the location. */
        val isEnabled: Boolean = false,
        val membershipsApiBaseUrl: String = "",
    )
}
