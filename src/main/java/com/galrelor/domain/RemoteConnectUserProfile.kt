package com.galrelor.domain

/** The account profile as the user service sends it. */
data class RemoteConnectUserProfile(
    val id: String,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val photoUrl: String?,
)
