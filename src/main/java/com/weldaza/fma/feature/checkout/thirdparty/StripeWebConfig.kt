package com.weldaza.fma.feature.checkout.thirdparty

/**
 * A payment by a third party (Stripe PaymentSheet, Google Pay or a Stripe web method such as
 * WeChat Pay or PayNow) for the cart of a site and user: paymentToken names the alternate payment
 * method on the cart, paymentItems what is paid for.
 */
data class StripeWebConfig(
    val siteId: Int,
    val userId: String,
    val isOwnSelectionThirdParty: Boolean,
    val paymentToken: String,
    val paymentItems: String,
    val thirdPartyConfig: ThirdPartyConfig,
    val isContractPurchase: Boolean = false,
) {
    /** The name of the payment method the web payment page shows. */
    fun checkoutDetails(): String = paymentItems

    /** Whether a contract is being bought (its payment may be delayed). */
    fun checkoutOptions(): Boolean = isContractPurchase
}
