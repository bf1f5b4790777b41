package com.weldaza.fma.feature.checkout.interfaces

import androidx.compose.runtime.internal.StabilityInferred
import app.action.GiftCardRequest
import app.action.PaymentMethodState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implementation of the WalletRepository interface.
 * Handles communication with WalletApiService and manages coroutines.
 */
@StabilityInferred(parameters = 0)
class WalletRepositoryImpl(
    initialApiService: WalletApiService
) : WalletRepository {
    private var apiService: WalletApiService = initialApiService

    // Coroutine scope on the IO dispatcher
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Gets payment method information from gift card details.
     * Runs the request in this repository's coroutine scope.
     * @param rawGCValues Raw gift card values to process
     * @return Result of the gift card processing operation
     */
    override suspend fun processGiftCards(rawGCValues: GiftCardRequest): PaymentMethodState {
        // Switches to the IO dispatcher for the call; the caller still suspends until it returns,
        // and its cancellation still applies.
        return withContext(scope.coroutineContext) {
            apiService.loadGiftCards(rawGCValues)
        }
    }
}
