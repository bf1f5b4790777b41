/*
 * Serializable payment source entry: source id, type and consumption amount, each nullable.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class TotalPaymentSourceDetails(
    var sourceId: String? = null,
    var type: String? = null,
    var consumptionAmount: Double? = null
)
