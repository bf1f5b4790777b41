package com.weldaza.fma.core.domain

/** A user's client record at a site, as the site keeps it. */
data class ClientProfile(
    val id: SubscriberClientId,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val middleName: String? = null,
    val cellPhone: String? = null,
    val homePhone: String? = null,
    val workPhone: String? = null,
    val addressLine1: String? = null,
    val city: String? = null,
    /** The province's (state's) code. */
    val provinceCode: String? = null,
    val postalCode: String? = null,
    /** The country's ISO code. */
    val country: String? = null,
    /** yyyy-MM-dd. */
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
