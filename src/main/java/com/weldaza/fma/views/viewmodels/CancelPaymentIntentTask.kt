/*
 * Requests cancellation of one payment intent through PaymentIntentApi: run() passes the site and
 * intent IDs with success and error callbacks bound to this task. Each call to run() makes a new
 * request.
 */
package com.weldaza.fma.views.viewmodels

import payments.PaymentIntentApi
import com.android.volley.VolleyError

internal class CancelPaymentIntentTask(
    private val siteId: Int,
    private val paymentIntentId: String
) {
    fun run() {
        PaymentIntentApi.cancelPaymentIntent(
            siteId,
            paymentIntentId,
            ::onCancelPaymentIntentSuccess,
            ::onCancelPaymentIntentError
        )
    }

    private fun onCancelPaymentIntentSuccess(result: Boolean) {
    }

    private fun onCancelPaymentIntentError(error: VolleyError) {
    }
}
