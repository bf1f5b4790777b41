/*
 * Form validation state: unchecked, empty, or a list of password errors.
 */
package app.auth.model

sealed class ValidationError {
    object Unchecked : ValidationError()
    data class InvalidFieldsError(val invalidParameters: List<PasswordError>) : ValidationError()
    object Empty : ValidationError()
}
