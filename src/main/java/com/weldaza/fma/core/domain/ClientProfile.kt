package com.weldaza.fma.core.domain

/** A user's client record at a site, as the site keeps it. */
data class ClientProfile(
    val id: SubscriberClientId,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
)
