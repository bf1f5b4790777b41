package com.galrelor.android.api.sales.model.pos.packages

import com.galrelor.android.api.sales.model.payments.PaymentMethod
import java.math.BigDecimal

/**
 * A package in a cart, with the method its later payments are charged to.
 */
data class CartPackage(
    val id: String = "",
    val catalogPackage: CatalogPackage? = null,
    var contractPaymentMethod: PaymentMethod? = null,
    val pricing: Pricing = Pricing(),
) {
    /**
     * What the cart asks for the package (before discounts), its discount and tax, what is paid
     * today, and what each later (autopay) payment costs.
     */
    data class Pricing(
        val askingPrice: BigDecimal? = null,
        val discount: BigDecimal? = null,
        val tax: BigDecimal? = null,
        val purchasingPrice: BigDecimal? = null,
        val autopayPrice: BigDecimal? = null,
    )
}
