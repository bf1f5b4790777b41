package com.weldaza.fma.views.checkout

import androidx.compose.runtime.Composable

/**
 * Shows the checkout screen with a sample state.
 */
object CheckoutSampleStatePreview {
    @Composable
    operator fun invoke() {
        // The no-op handler drops every state event, so the preview renders but never reacts to
        // input.
        CheckoutScreenLayout(
            uiState = CheckoutScreenState.getSampleState(),
            onCheckoutAction = {},
        )
    }
}
