/*
 * Serializable gift card reference with id, code and consumption amount; absent fields decode as
 * null.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class GiftCard (
    val id: String? = null,
    val code: String? = null,
    val consumptionAmount: Double? = null
)
