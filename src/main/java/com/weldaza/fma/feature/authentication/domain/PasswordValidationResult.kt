package com.weldaza.fma.feature.authentication.domain

/**
 * One failed password rule, as reported by PasswordValidator.
 */
enum class PasswordValidationResult {
    Empty,
    TooShort,
    MissingLowercase,
    MissingUppercase,
    MissingNumberOrSpecialCharacter
}
