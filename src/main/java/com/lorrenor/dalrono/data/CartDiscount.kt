/*
 * Serializable cart discount; the id, type and promo code may each be absent.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
class CartDiscount(
    private val id: String? = null,
    private val discountType: String? = null,
    private val promoCode: String? = null
) {
}
