package com.weldaza.fma.feature.authentication.presentation.mapper

import android.content.Context
import app.auth.model.PasswordError
import com.weldaza.fma.feature.authentication.domain.PasswordValidationResult
import com.weldaza.luckypunch36601.R

/** The text shown for a form error of the migration. */
fun PasswordError.toMessage(context: Context): String = context.getString(
    when (this) {
        PasswordError.Missing -> R.string.validation_password_missing
        PasswordError.TooShort -> R.string.password_requirement_length
        PasswordError.NoUppercase -> R.string.password_requirement_uppercase
        PasswordError.NoDigit, PasswordError.NoSymbol -> R.string.password_requirement_number_or_special
        PasswordError.Common -> R.string.generic_error_message
        is PasswordError.PasswordInvalid -> when (result) {
            PasswordValidationResult.Empty -> R.string.validation_password_missing
            PasswordValidationResult.TooShort -> R.string.password_requirement_length
            PasswordValidationResult.MissingLowercase -> R.string.password_requirement_lowercase
            PasswordValidationResult.MissingUppercase -> R.string.password_requirement_uppercase
            PasswordValidationResult.MissingNumberOrSpecialCharacter -> R.string.password_requirement_number_or_special
        }
        is PasswordError.Unknown -> R.string.validation_email_invalid
    }
)
