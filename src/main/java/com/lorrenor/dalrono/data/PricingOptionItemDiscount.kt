/*
 * Holds one item's price discount as a serializable record whose fields all default to null.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class PricingOptionItemDiscount(
    var type: String? = null,
    var id: String? = null,
    var originalPrice: Double? = null,
    var discountAmount: Double? = null,
    var discountedPrice: Double? = null,
)
