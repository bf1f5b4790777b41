/*
 * Checks a password against five rules and returns each rule it fails, in a fixed order. An empty
 * password yields Empty, TooShort and all three missing-character results together.
 */
package com.weldaza.fma.core.feature.auth.domain.service

import com.weldaza.fma.feature.authentication.domain.PasswordValidationResult
import java.util.regex.Pattern

class PasswordValidator {
    fun validate(password: String): List<PasswordValidationResult> {
        return listOf(
            if (password.isBlank()) PasswordValidationResult.Empty else null,
            if (password.length < 8) PasswordValidationResult.TooShort else null,
            if (password.doesNotMatch(".*[a-z]+.*")) PasswordValidationResult.MissingLowercase else null,
            if (password.doesNotMatch(".*[A-Z].*")) PasswordValidationResult.MissingUppercase else null,
            if (password.doesNotMatch(".*([0-9]|[\\W])+.*")) PasswordValidationResult.MissingNumberOrSpecialCharacter else null
        ).filterNotNull()
    }

    /**
     * Pattern.matches must match the whole string, so each rule wraps its character class in .* to
     * find it anywhere.
     */
    private fun String.doesNotMatch(regex: String) = !Pattern.matches(regex, this)

    companion object
}
