/*
 * Lists the reasons a password is rejected: fixed rule failures as singletons, a wrapped domain
 * validation result, or an unknown failure carrying its message.
 */
package app.auth.model

import com.weldaza.fma.feature.authentication.domain.PasswordValidationResult

sealed class PasswordError {
    object Missing : PasswordError()
    object TooShort : PasswordError()
    object NoUppercase : PasswordError()
    object NoDigit : PasswordError()
    object NoSymbol : PasswordError()
    object Common : PasswordError()

    data class PasswordInvalid(val result: PasswordValidationResult) : PasswordError()

    data class Unknown(val message: String) : PasswordError()
}
