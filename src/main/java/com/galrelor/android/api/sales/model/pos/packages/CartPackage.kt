package com.galrelor.android.api.sales.model.pos.packages

import com.galrelor.android.api.sales.model.payments.PaymentMethod

/**
 * A package in a cart, with the method its later payments are charged to.
 */
data class CartPackage(
    val id: String = "",
    val catalogPackage: CatalogPackage? = null,
    val contractPaymentMethod: PaymentMethod? = null,
)
