/*
 * Serializable tax entry with an optional label, percentage and amount.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so missing keys still decode.
 */
@Serializable
data class TotalTaxDetails(
    val label: String? = null,
    val percentage: Double? = null,
    val amount: Double? = null
)
