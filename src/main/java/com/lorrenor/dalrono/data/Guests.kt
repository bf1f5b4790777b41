/*
 * Serializable guest record with id, type and identity strings, each optional and defaulting to
 * null.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class Guests(
    var id: String? = null,
    var guestType: String? = null,
    var identity: String? = null
)
