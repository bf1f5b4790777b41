/*
 * Suspending call that processes gift cards for a request and returns a payment method state.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.action.GiftCardRequest
import app.action.PaymentMethodState

interface WalletRepository {
    suspend fun processGiftCards(rawGCValues: GiftCardRequest): PaymentMethodState
}
