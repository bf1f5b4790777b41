package com.weldaza.fma.exception

/** A checkout refused until the user authenticates the payment at [authenticationUrl]. */
class PaymentAuthenticationFailure(
    val authenticationUrl: String,
    message: String? = "Payment authentication required"
) : Exception(message)
