/*
 * Serializable payment method; missing details decode to a no-argument Details rather than null.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class ClientPaymentMethod(
    val id: String? = null,
    val method: String? = null,
    val details: Details? = Details()
)
