/*
 * Saves an entity of any type and answers its validation details.
 */
package app.profile.api

import validation.ValidationDetails

interface EntityRepository<T> {
    suspend fun saveEntity(entity: T): ValidationDetails
}
