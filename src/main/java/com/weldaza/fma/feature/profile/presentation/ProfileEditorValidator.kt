package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.profile.domain.interactor.GetRequiredSubscriberProfileFields
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator.ValidationMode
import com.weldaza.fma.feature.profile.domain.interactor.UserProfileType

/**
 * Checks an editor state field by field: in STRICT mode the site's required fields must be filled
 *; in both modes phones and the emergency email must be
 * well formed when given.
 */
class ProfileEditorValidator(private val getRequiredFields: GetRequiredSubscriberProfileFields) {

    suspend fun validate(
        editorState: SubscriberClientProfileEditorState,
        mode: ValidationMode,
        userProfileType: UserProfileType,
    ): SubscriberClientProfileEditorState {
        val required = getRequiredFields()
        val errors = editorState.textFields.mapNotNull { (name, value) ->
            val validator = when {
                mode == ValidationMode.STRICT && required.isRequired(name) -> RequiredValidator(formatValidator(name))
                else -> formatValidator(name)
            }
            (validator.validate(ProfileLoadState.Loaded(value), mode) as? ValidationResult.InvalidResult)?.let { name to it.message }
        }.toMap()
        return editorState.copy(
            errors = errors,
            validationState = if (errors.isEmpty()) {
                SubscriberClientProfileEditorState.ValidationState.VALID
            } else {
                SubscriberClientProfileEditorState.ValidationState.INVALID
            },
        )
    }

    private fun formatValidator(name: String): ProfileFieldValidator<String> = when (name) {
        "MobilePhone", "HomePhone", "WorkPhone", "EmergPhone" -> PhoneValidator
        "EmergEmail" -> EmailValidator
        else -> ProfileFieldValidator.AlwaysValidFieldValidator()
    }

    private class RequiredValidator(private val next: ProfileFieldValidator<String>) : ProfileFieldValidator<String> {
        override suspend fun validate(field: ProfileLoadState<String>, mode: ValidationMode): ValidationResult =
            if (field.value.isNullOrBlank()) ValidationResult.InvalidResult("Required") else next.validate(field, mode)
    }

    private object PhoneValidator : ProfileFieldValidator<String> {
        override suspend fun validate(field: ProfileLoadState<String>, mode: ValidationMode): ValidationResult {
            val phone = field.value?.takeIf { it.isNotBlank() } ?: return ValidationResult.ValidResult
            val wellFormed = phone.all { it.isDigit() || it in " +-().#" } && phone.count { it.isDigit() } >= 7
            return if (wellFormed) ValidationResult.ValidResult else ValidationResult.InvalidResult("Enter a valid phone number")
        }
    }

    private object EmailValidator : ProfileFieldValidator<String> {
        private val pattern = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
        override suspend fun validate(field: ProfileLoadState<String>, mode: ValidationMode): ValidationResult {
            val email = field.value?.takeIf { it.isNotBlank() } ?: return ValidationResult.ValidResult
            return if (pattern.matches(email.trim())) ValidationResult.ValidResult else ValidationResult.InvalidResult("Enter a valid email")
        }
    }
}
