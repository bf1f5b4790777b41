package com.weldaza.fma.views.checkout

import androidx.compose.runtime.Composable

/**
 * Shows the checkout screen with an alternate sample state.
 */
object CheckoutSampleStateAltPreview {
    @Composable
    operator fun invoke() {
        // Same layout with the alternate sample state; the empty handler ignores all events.
        CheckoutScreenLayout(
            uiState = CheckoutScreenState.getSampleStateAlt(),
            onCheckoutAction = {},
        )
    }
}
