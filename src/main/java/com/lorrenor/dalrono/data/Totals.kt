package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

/**
 * Represents totals for various fields including taxes, fees, and discounts.
 */
@Serializable
data class Totals(
    val total: Double? = null,
    val netTotal: Double? = null,
    val subTotal: Double? = null,
    val totalDiscount: Double? = null,
    val totalTax: Double? = null,
    val totalFee: Double? = null,
    val amountRemaining: Double? = null,
    val details: TotalDetails? = null
)
