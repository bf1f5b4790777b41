/*
 * Declares how one profile field's load state is checked in either strict or lenient mode. It also
 * supplies a validator that returns ValidResult whatever the field or mode.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.feature.profile.presentation.ProfileLoadState
import com.weldaza.fma.feature.profile.presentation.ValidationResult

/**
 * Interface for validating a single profile field.
 */
interface ProfileFieldValidator<T> {

    suspend fun validate(field: ProfileLoadState<T>, mode: ValidationMode): ValidationResult

    /**
     * Validator that accepts every value.
     */
    class AlwaysValidFieldValidator<T> : ProfileFieldValidator<T> {
        override suspend fun validate(
            field: ProfileLoadState<T>,
            mode: ValidationMode
        ): ValidationResult {
            return ValidationResult.ValidResult
        }
    }

    /**
     * Passed to validate so that one validator can apply stricter or looser rules.
     */
    enum class ValidationMode {
        STRICT,
        LENIENT,
    }
}
