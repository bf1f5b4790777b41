package com.weldaza.fma.core.data.remote.exception

import com.weldaza.fma.core.domain.LoginErrorReason

/** A sign-in the identity server refused, with its [reason]. */
class LoginAttemptException(val reason: LoginErrorReason, cause: Throwable? = null) :
    Exception("Sign-in refused: $reason", cause)
