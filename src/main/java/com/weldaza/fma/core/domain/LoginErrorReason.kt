package com.weldaza.fma.core.domain

/** Why the identity server refused a sign-in. */
sealed class LoginErrorReason {
    /** The email or password is wrong. */
    object InvalidCredentials : LoginErrorReason()

    /** Too many failed attempts. */
    object AccountLocked : LoginErrorReason()

    /** The account's email address is not verified yet. */
    object Unverified : LoginErrorReason()

    /** An older account that moves to a new sign-in; [token] lets the migration read it. */
    data class MigrationRequired(
        val email: String,
        val token: String,
        val siteId: Long,
        val userId: String,
    ) : LoginErrorReason()

    /** An older account that cannot be moved; the user creates a new one. */
    object ManualMigrationRequired : LoginErrorReason()

    object ServiceUnavailable : LoginErrorReason()

    /** The server answered something the app cannot read. */
    object UnexpectedResponse : LoginErrorReason()

    /** The request did not reach the server. */
    object RequestFailed : LoginErrorReason()

    /** Nothing to show (the attempt was given up). */
    object Ignored : LoginErrorReason()

    data class Other(val message: String) : LoginErrorReason()
}
