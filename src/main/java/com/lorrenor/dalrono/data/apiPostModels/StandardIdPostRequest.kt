/*
 * Sealed family of single-id request bodies; the location variant serializes its locationId
 * string.
 */
package com.lorrenor.dalrono.data.apiPostModels

import kotlinx.serialization.Serializable

sealed class StandardIdPostRequest {
    @Serializable
    data class LocationStandardIdRequest(
        private val locationId: String
    ) : StandardIdPostRequest()
}
