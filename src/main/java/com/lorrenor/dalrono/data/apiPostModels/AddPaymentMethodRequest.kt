/*
 * Request body naming one payment method to add, by its id.
 */
package com.lorrenor.dalrono.data.apiPostModels

import kotlinx.serialization.Serializable

@Serializable
data class AddPaymentMethodRequest(val paymentMethodId: String)
