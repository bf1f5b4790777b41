/*
 * Replaces a Connect cart's payments through a CartService in three steps: remove the current
 * payments, add and charge the requested ones, then fetch the cart again. Wrong input types come
 * back as an ErrorResult rather than an exception.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.action.CartRequest
import app.action.CartResult
import app.action.ConnectPayment
import app.action.ErrorType
import app.action.PaymentRemoval
import app.action.PaymentReplacement
import app.action.UpdateCartValues
import com.galrelor.android.api.sales.model.payments.CartPaymentItem

internal interface ConnectMultiPaymentsDelegate {
    suspend fun replacePaymentMethods(
        values: PaymentReplacement,
        apiService: CartService,
        currentCartResponse: CartResult
    ): CartResult
}

/**
 * Replaces the cart's payments with the requested ones as they are given: every payment on the
 * cart comes off, then each requested method is added and charged its amount. Unlike V2 it does
 * not rebalance when fees change the total.
 */
internal class ConnectMultiPaymentsInteractor : ConnectMultiPaymentsDelegate {

    override suspend fun replacePaymentMethods(
        values: PaymentReplacement,
        apiService: CartService,
        currentCartResponse: CartResult
    ): CartResult {
        // Only a CartResponse together with a Replace request goes ahead. Any other pair returns
        // an ErrorResult before any service call.
        if (currentCartResponse !is CartResult.CartResponse || values !is PaymentReplacement.Replace) {
            return CartResult.ErrorResult(
                ErrorType.ThrowableErrors("Incorrect parameters passed into replacePaymentMethods")
            )
        }
        // The payments removed are the ones listed in the response passed in. Payments added to
        // the cart after that response was read are not in this list.
        currentCartResponse.cart.payments.forEach {
            apiService.removePaymentMethodFromCart(
                PaymentRemoval.RemovePaymentMethod(values.siteId, values.userId, it.id),
                true
            )
        }
        // An amount is set only when the add call returns FurtherActions carrying a
        // CartPaymentItem. In that case the amount is written onto the item and sent with
        // updateCart. For any other result, no amount is set for that method.
        values.paymentMethodsConsumption.forEach { (paymentMethod, amount) ->
            val added = apiService.addPaymentMethod(
                ConnectPayment.PaymentMethodRequest(values.siteId, values.userId, paymentMethod),
                true
            )
            ((added as? CartResult.FurtherActions)?.returnedObject as? CartPaymentItem)?.let { paymentItem ->
                paymentItem.consumption.amount = amount
                apiService.updateCart(UpdateCartValues.ConnectUpdateCart(values.siteId, values.userId, paymentItem))
            }
        }
        // The cart returned comes from a fresh fetch after all the removals, additions and
        // updates, not from the individual call results.
        return apiService.getCurrentCart(CartRequest.ConnectCartRequest(values.siteId, values.userId))
    }
}
