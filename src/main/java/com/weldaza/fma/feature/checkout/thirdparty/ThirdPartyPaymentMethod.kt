package com.weldaza.fma.feature.checkout.thirdparty

/**
 * A third-party payment UI ready to launch (Stripe PaymentSheet, Google Pay or Stripe web pay).
 */
interface ThirdPartyPaymentMethod
