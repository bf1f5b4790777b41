package domain

/** A value of the migration form to check. */
sealed class ValidationInput {
    data class Email(val value: String) : ValidationInput()
    data class Password(val value: String) : ValidationInput()
}
