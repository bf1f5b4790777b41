/*
 * Serializable gift card description holding id, name, balance and a purchasedInConsumerMode flag,
 * each nullable so missing fields decode as null.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class GiftCardDetails (
    val id: String? = null,
    val name: String? = null,
    val balance: Double? = null,
    val purchasedInConsumerMode: Boolean? = null
)
