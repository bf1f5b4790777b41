package com.weldaza.fma.core.domain

import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** The user's account profile, the same at every location. */
data class ConnectUserProfile(
    val identityUserId: IdentityUserId,
    val firstName: String,
    val lastName: String,
    val email: String,
    val photoUrl: String,
)
