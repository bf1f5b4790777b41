package com.weldaza.fma.feature.authentication.domain.interactor

import android.util.Patterns
import app.auth.model.PasswordError
import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.core.feature.auth.domain.service.PasswordValidator
import com.weldaza.fma.feature.authentication.domain.PasswordValidationResult
import domain.ValidationInput

/**
 * The migration form's rules. An email that is blank or not an address gives
 * [PasswordError.Unknown] with the text; a password gives one error a failed [PasswordValidator]
 * rule.
 */
class MigrationValidation(private val passwordValidator: PasswordValidator) : UseCase<ValidationInput, List<PasswordError>> {

    override fun invoke(param: ValidationInput): List<PasswordError> = when (param) {
        is ValidationInput.Email ->
            if (Patterns.EMAIL_ADDRESS.matcher(param.value.trim()).matches()) emptyList()
            else listOf(PasswordError.Unknown(param.value))
        is ValidationInput.Password -> passwordValidator.validate(param.value).map { it.toPasswordError() }
    }

    private fun PasswordValidationResult.toPasswordError(): PasswordError = when (this) {
        PasswordValidationResult.Empty -> PasswordError.Missing
        PasswordValidationResult.TooShort -> PasswordError.TooShort
        PasswordValidationResult.MissingUppercase -> PasswordError.NoUppercase
        PasswordValidationResult.MissingNumberOrSpecialCharacter -> PasswordError.NoDigit
        PasswordValidationResult.MissingLowercase -> PasswordError.PasswordInvalid(this)
    }
}
