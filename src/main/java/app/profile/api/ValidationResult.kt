/*
 * Pairs a message with validation details that are fetched through a suspend call.
 */
package app.profile.api

import validation.ValidationDetails

interface ValidationResult {
    fun getMessage(): String
    suspend fun getValidationDetails(): ValidationDetails
}
