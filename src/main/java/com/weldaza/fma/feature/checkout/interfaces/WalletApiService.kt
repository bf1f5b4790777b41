/*
 * Suspending call that loads gift cards for a request and returns a payment method state.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.action.GiftCardRequest
import app.action.PaymentMethodState

interface WalletApiService {
    suspend fun loadGiftCards(rawGCValues: GiftCardRequest): PaymentMethodState
}
