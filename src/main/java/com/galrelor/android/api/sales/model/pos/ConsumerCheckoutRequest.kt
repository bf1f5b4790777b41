package com.galrelor.android.api.sales.model.pos

/** Checks the client's cart out at a location; a payment that needs authentication returns to the callback URL. */
data class ConsumerCheckoutRequest(
    val orderNotes: String?,
    val sendReceipt: Boolean?,
    val paymentAuthenticationCallbackUrl: String?,
    val locationId: String?,
)
