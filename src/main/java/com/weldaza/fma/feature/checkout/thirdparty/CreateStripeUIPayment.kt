package com.weldaza.fma.feature.checkout.thirdparty

import com.galrelor.android.api.sales.model.pos.cart.StripeUIPayment
import com.weldaza.fma.feature.checkout.thirdparty.googlepay.GooglePayTppmFactory
import payments.PaymentIntentApi
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Asks the site for the Stripe payment key (client secret, publishable key, payment intent id) of
 * the cart's third-party payment; Google Pay's factory asks for Google Pay's.
 */
suspend fun createStripeUIPayment(
    factory: ThirdPartyPaymentMethodFactory<*>,
    config: StripeWebConfig,
): Result<StripeUIPayment> = suspendCoroutine { continuation ->
    PaymentIntentApi.fetchPaymentKey(
        siteId = config.siteId,
        userId = config.userId,
        isContractPayment = config.checkoutOptions(),
        paymentMethodType = if (factory is GooglePayTppmFactory) "GooglePay" else config.paymentToken,
        onSuccess = { continuation.resume(Result.success(it)) },
        onError = { continuation.resume(Result.failure(it)) },
    )
}
