package com.galrelor.connect.api.model

/** The user's client record at a site, as the connect API reads and writes it. */
data class UserProfile(
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val middleName: String? = null,
    val phone: String? = null,
    val homePhone: String? = null,
    val workPhone: String? = null,
    val addressLine1: String? = null,
    val city: String? = null,
    val state: String? = null,
    val postalCode: String? = null,
    val countryCode: String? = null,
    val birthDate: String? = null,
    val gender: String? = null,
    val referredBy: String? = null,
    val emergencyContactName: String? = null,
    val emergencyContactRelationship: String? = null,
    val emergencyContactPhone: String? = null,
    val emergencyContactEmail: String? = null,
    val emailOptIn: Boolean? = null,
    val liabilityWaiverSigned: Boolean? = null,
)
