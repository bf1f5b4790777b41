package com.galrelor.connect.api.model

/** The user's client record at a site, as the connect API reads and writes it. */
data class UserProfile(
    val firstName: String?,
    val lastName: String?,
    val email: String?,
)
