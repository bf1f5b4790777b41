package com.weldaza.fma.views.stripe

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A web payment (WeChat Pay, PayNow) as the web payment screen takes it: the Stripe payment
 * intent's client secret and id with the site's publishable key, the method's name, and whether a
 * contract is being bought.
 */
@Parcelize
data class StripePaymentData(
    val clientSecret: String,
    val publishableKey: String,
    val paymentIntentId: String,
    val paymentMethodName: String,
    val isContractPurchase: Boolean,
) : Parcelable
