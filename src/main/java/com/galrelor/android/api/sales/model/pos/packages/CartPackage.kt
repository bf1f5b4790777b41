package com.galrelor.android.api.sales.model.pos.packages

import java.math.BigDecimal
import com.galrelor.android.api.sales.model.payments.PaymentMethod

/**
 * A package in a cart, with the method its later payments are charged to.
 */
data class CartPackage(
    val id: String = "",
    val catalogPackage: CatalogPackage? = null,
    var contractPaymentMethod: PaymentMethod? = null,
    val pricing: Pricing = Pricing(),
) {
    /** What the contract charges at each later payment. */
    data class Pricing(val autopayPrice: BigDecimal = BigDecimal.ZERO)
}
