/*
 * Serializable discount entry: source id, type and amount, each defaulting to null.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class TotalDiscountDetails(
    var sourceId: String? = null,
    var type: String? = null,
    var discountAmount: Double? = null
)
