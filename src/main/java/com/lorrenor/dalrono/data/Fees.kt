/*
 * Serializable fee entry pairing an id with an amount, both nullable and null when absent.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class Fees (
    val feeId: String? = null,
    val feeAmount: Double? = null
)
