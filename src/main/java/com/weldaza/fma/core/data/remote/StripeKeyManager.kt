package com.weldaza.fma.core.data.remote

import android.content.Context

/**
 * The Stripe publishable keys kept on the device, one per payment method and environment
 * ("production", "test"); null while none is kept.
 */
class StripeKeyManager(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun getPublishableKey(paymentMethodType: String, environment: String): String? =
        preferences.getString("$paymentMethodType.$environment", null)

    private companion object {
        const val PREFERENCES_NAME = "stripe.keys"
    }
}
