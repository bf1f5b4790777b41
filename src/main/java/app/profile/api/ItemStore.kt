/*
 * Stores validation results and lets callers read the latest one or observe them.
 */
package app.profile.api

import kotlinx.coroutines.flow.Flow

interface ItemStore {
    fun observeItems(): Flow<ValidationResult>
    suspend fun getLatestItem(): ValidationResult?
    fun storeItem(item: ValidationResult)
}
