package com.weldaza.fma.core.di

import com.weldaza.fma.core.flags.ProductFlags

/**
 * The product flags that the app reads as functions; each call reads the flag's current value.
 */
class FeatureFlags {
    val isIdealPaymentEnabled: () -> Boolean = { ProductFlags.IDEAL_PAYMENT.isEnabled }
    val isFrictionlessLoginEnabled: () -> Boolean = { ProductFlags.FRICTIONLESS_LOGIN.isEnabled }
    val isMixpanelEnabled: () -> Boolean = { ProductFlags.MIXPANEL.isEnabled }
}
