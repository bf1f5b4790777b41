package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

/**
 * The card a client payment method stands for.
 */
@Serializable
data class Details(
    val cardType: String? = null,
    val lastFour: String? = null,
    val expirationMonth: String? = null,
    val expirationYear: String? = null,
)
