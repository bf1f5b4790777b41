package com.weldaza.fma.views.checkout

import androidx.compose.runtime.Composable

/**
 * Shows the checkout screen with the empty-payment sample state.
 */
object CheckoutEmptyPaymentPreview {
    @Composable
    operator fun invoke() {
        // Renders the empty-payment sample state; the empty handler ignores every event.
        CheckoutScreenLayout(
            uiState = CheckoutScreenState.getSampleStateEmptyPayment(),
            onCheckoutAction = {},
        )
    }
}
