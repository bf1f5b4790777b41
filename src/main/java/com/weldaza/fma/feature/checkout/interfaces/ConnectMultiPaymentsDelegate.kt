package com.weldaza.fma.feature.checkout.interfaces

import app.action.CartResult
import app.action.PaymentReplacement

/**
 * Takes the current cart result and returns the one produced by applying the PaymentReplacement
 * through CartService.
 */
internal interface ConnectMultiPaymentsDelegate {
    suspend fun replacePaymentMethods(
        values: PaymentReplacement,
        apiService: CartService,
        currentCartResponse: CartResult
    ): CartResult
}
