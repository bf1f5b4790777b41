package com.galrelor.android.api.sales.model.payments

import java.math.BigDecimal

/**
 * A fee the site adds to an order (a booking or card fee), with the tax charged on it.
 */
data class ServiceFee(
    val description: String? = null,
    val extendedDescription: String? = null,
    val amount: BigDecimal? = null,
    val taxes: BigDecimal? = null,
)
