package com.galrelor.android.api.sales.model.payments

/**
 * Why a payment of a checkout failed; a payment that needs the client to authenticate carries the
 * page to send them to.
 */
data class PaymentProcessingFailure(
    val code: String? = null,
    val message: String? = null,
    val authenticationRedirectUrl: String? = null,
)
