/*
 * Describes one business location as a serializable record, with nested address, phone, coordinate
 * and locale objects and lists of claims and amenities.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

/**
 * Nested objects default to new instances and lists to empty, so only the plain strings start
 * null.
 */
@Serializable
data class BusinessLocation(
    var id: String? = null,
    var businessId: String? = null,
    var name: String? = null,
    var description: String? = null,
    var address: LocationAddress? = LocationAddress(),
    var phone: PhoneDetails? = PhoneDetails(),
    var latLong: LatLong? = LatLong(),
    var localeDetails: LocaleDetails? = LocaleDetails(),
    var businessIdentityClaims: ArrayList<String> = arrayListOf(),
    var appointmentBookingConfiguration: String? = null,
    var crowdSafetyClaims: ArrayList<String> = arrayListOf(),
    var amenities: ArrayList<String> = arrayListOf(),
    var cancellationPolicy: String? = null,
)
