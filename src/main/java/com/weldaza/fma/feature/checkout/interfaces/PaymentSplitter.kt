/*
 * Contract for dividing a total among payment methods, returning the amount each method is
 * assigned.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.action.PaymentMethodTypeState
import java.math.BigDecimal

internal interface PaymentSplitter {
    fun splitPayment(
        paymentMethods: List<PaymentMethodTypeState>,
        total: BigDecimal
    ): Map<PaymentMethodTypeState, BigDecimal>
}
