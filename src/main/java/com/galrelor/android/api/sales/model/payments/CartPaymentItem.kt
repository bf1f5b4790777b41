package com.galrelor.android.api.sales.model.payments

import java.io.Serializable
import java.math.BigDecimal

/**
 * A payment method placed on a cart with the amount it is to be charged.
 */
data class CartPaymentItem(
    val id: String = "",
    val paymentMethod: PaymentMethod = PaymentMethod(),
    val consumption: Consumption = Consumption(),
) : Serializable {
    data class Consumption(var amount: BigDecimal? = null) : Serializable
}
