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
)
