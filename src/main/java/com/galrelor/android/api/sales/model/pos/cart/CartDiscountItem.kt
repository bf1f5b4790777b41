package com.galrelor.android.api.sales.model.pos.cart

import java.math.BigDecimal

/**
 * A discount applied to a cart; a promo code's catalog item carries the code under "PromoCode".
 */
data class CartDiscountItem(
    val id: String = "",
    val amount: BigDecimal? = null,
    val catalogDiscountItem: CatalogDiscountItem? = null,
) {
    data class CatalogDiscountItem(
        val type: String? = null,
        val properties: Map<String, String>? = null,
    )
}
