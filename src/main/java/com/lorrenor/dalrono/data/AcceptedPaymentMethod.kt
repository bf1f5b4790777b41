/*
 * Serializable payment method record whose fields are all nullable and default to null.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class AcceptedPaymentMethod(
    var id: String? = null,
    var name: String? = null,
    var method: String? = null
)
