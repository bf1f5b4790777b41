/*
 * Serializable pair of optional discount values; any field missing from the input decodes as null.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class Discounts (
    val membership: Double? = null,
    val promoCode: Double? = null
)
