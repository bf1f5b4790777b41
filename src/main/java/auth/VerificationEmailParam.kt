package auth

/** The address to send the verification email to. */
data class VerificationEmailParam(val email: String)
