package com.weldaza.fma.feature.checkout

import app.action.ErrorType
import app.action.GiftCardRequest
import app.action.PaymentMethodState
import com.android.volley.VolleyError
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.connect.utils.suspendApiCall
import com.weldaza.fma.feature.checkout.interfaces.WalletApiService
import payments.PaymentIntentApi

/**
 * Looks gift cards up on the sales API: the card as a payment method with its balance, or an
 * error when the site has no card with that number.
 */
class ConnectWalletApiService : WalletApiService {
    override suspend fun loadGiftCards(rawGCValues: GiftCardRequest): PaymentMethodState {
        val request = rawGCValues as? GiftCardRequest.ConnectGiftCardRequest
            ?: return PaymentMethodState.Error(ErrorType.ThrowableErrors("Incorrect parameters passed into loadGiftCards"))
        return try {
            suspendApiCall<PaymentMethod> { ok, error ->
                PaymentIntentApi.getGiftCard(request.siteId, request.gcExternalId, ok, error)
            }?.let { PaymentMethodState.ConnectPaymentMethod(it) }
                ?: PaymentMethodState.Error(ErrorType.ReturnPayloadError("Null gift card returned from api call"))
        } catch (e: VolleyError) {
            PaymentMethodState.Error(ErrorType.ServerError2(e.message))
        }
    }
}
