package o4

/** A step of the hosted (OpenID) sign-in, as the screen follows it. */
sealed class AuthEvent {
    /** The sign-in page answered with an authorization code. */
    object CodeReceived : AuthEvent()

    /** The code was exchanged and the token stored: the user is signed in. */
    object Completed : AuthEvent()

    /** The user closed the sign-in page. */
    object Cancelled : AuthEvent()

    data class Error(val throwable: Throwable) : AuthEvent()
}
