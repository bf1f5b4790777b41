/*
 * Serializable body carrying a single paymentAuthenticationCallbackUrl string.
 */
package com.lorrenor.dalrono.data.apiPostModels

import kotlinx.serialization.Serializable

@Serializable
data class CheckoutPostRequest(
    private val paymentAuthenticationCallbackUrl: String,
)
