/*
 * Serializable pair: id defaults to null, paymentIntent to a new PaymentIntent.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class SelectedPaymentMethods(
    var id: String? = null,
    var paymentIntent: PaymentIntent? = PaymentIntent()
)
