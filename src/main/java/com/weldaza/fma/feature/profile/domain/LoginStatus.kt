package com.weldaza.fma.feature.profile.domain

/** Whether a user is signed in. */
enum class LoginStatus {
    AUTHENTICATED,
    UNAUTHENTICATED
}
