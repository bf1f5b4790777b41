package com.galrelor.android.api.sales.model.pos.cart

import java.math.BigDecimal

/**
 * The part of a cart discount that falls on one cart item.
 */
data class CartItemDiscount(
    val cartDiscountItemId: String? = null,
    val amount: BigDecimal = BigDecimal.ZERO,
)
