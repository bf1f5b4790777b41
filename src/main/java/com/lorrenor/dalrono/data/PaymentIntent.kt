package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

/**
 * The payment intent a selected payment method is charged through, once checkout has started.
 */
@Serializable
data class PaymentIntent(
    val id: String? = null,
    val status: String? = null,
    val amount: Double? = null,
)
