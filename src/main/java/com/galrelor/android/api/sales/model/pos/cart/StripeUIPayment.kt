package com.galrelor.android.api.sales.model.pos.cart

/**
 * The site's answer to a Stripe payment key request: templates whose metadata carry the payment
 * intent's client secret, the publishable key, the payment intent id and the test-mode flag.
 */
data class StripeUIPayment(val templates: List<Template> = emptyList()) {
    data class Template(val metadata: List<Metadata> = emptyList())

    data class Metadata(val key: String? = null, val value: String? = null)
}
