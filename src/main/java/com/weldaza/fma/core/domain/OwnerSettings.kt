package com.weldaza.fma.core.domain

/**
 * The owner's business (site): its name, country, currency and time zone.
 */
data class OwnerSettings(
    val siteId: Long,
    val name: String,
    val countryCode: String?,
    val currency: String?,
    val timeZone: String?,
    /** Appointments start only at the studio's set times (each slot its own item), not anywhere in a free range. */
    val isApptStartByBookTime: Boolean = false,
    /** Appointments are requests the studio confirms later, not direct bookings. */
    val isAppointmentRequestOnly: Boolean = false,
)
