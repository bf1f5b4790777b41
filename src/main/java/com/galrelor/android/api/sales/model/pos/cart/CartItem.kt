package com.galrelor.android.api.sales.model.pos.cart

import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import java.math.BigDecimal

/**
 * A catalog item in a cart, with what it costs once discounts are taken off.
 */
data class CartItem(
    val id: String = "",
    val item: CatalogItem? = null,
    val quantity: Int = 1,
    val pricing: Pricing? = null,
) {
    data class Pricing(
        val price: BigDecimal? = null,
        val discounts: List<CartItemDiscount>? = null,
    )
}
