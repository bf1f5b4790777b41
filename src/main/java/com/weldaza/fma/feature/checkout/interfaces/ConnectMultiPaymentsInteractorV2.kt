/*
 * Replaces a cart's payments with a requested map of payment methods and amounts, working through
 * a CartService in four steps. Existing cart payments are matched against the map: unmatched or
 * removable ones are dropped, and matched ones get their amount set in memory. Requested methods
 * not yet on the cart are added, the cart is refetched, and if its total changed, a
 * PaymentSplitter re-splits that total across the remaining methods. Each payment on the refetched
 * cart is then updated or removed, and a final fetch gives the result.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.action.CartRequest
import app.action.CartResult
import app.action.ConnectPayment
import app.action.ErrorType
import app.action.PaymentMethodTypeState
import app.action.PaymentRemoval
import app.action.PaymentReplacement
import app.action.UpdateCartValues
import com.galrelor.android.api.sales.model.payments.CartPaymentItem
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.galrelor.connect.utils.POSPaymentUtils
import java.math.BigDecimal

internal class ConnectMultiPaymentsInteractorV2 : ConnectMultiPaymentsDelegate {

    /**
     * Used only by calculateRebalanced, to spread a changed cart total across the methods that are
     * kept.
     */
    private val allocator: PaymentSplitter = PaymentSplitterImpl()

    override suspend fun replacePaymentMethods(
        values: PaymentReplacement,
        apiService: CartService,
        currentCartResponse: CartResult
    ): CartResult {

        // Both guards return an error result instead of throwing, and no service call is made
        // until both pass.
        if (currentCartResponse !is CartResult.CartResponse) {
            return CartResult.ErrorResult(
                ErrorType.ThrowableErrors("Incorrect parameters passed into replacePaymentMethods")
            )
        }
        if (values !is PaymentReplacement.Replace) {
            return CartResult.ErrorResult(
                ErrorType.ThrowableErrors("Incorrect parameters passed into replacePaymentMethods")
            )
        }

        // Step 1. Process existing payments on the cart and return the remaining payment method consumption
        val paymentMethodConsumptionMap = processExistingPayments(values, apiService, currentCartResponse)

        // Step 2. Add new payment methods to the cart
        addNewPaymentMethods(paymentMethodConsumptionMap, values, apiService, currentCartResponse)

        // Step 3. Check if cart total changed and rebalance if needed
        val latestCartResponse =
            apiService.getCurrentCart(CartRequest.ConnectCartRequest(values.siteId, values.userId), false)
        // If the refetch is not a CartResponse, latestCart is null: rebalancing falls back to the
        // original cart's total, and updateFinalPayments makes no calls.
        val latestCart = (latestCartResponse as? CartResult.CartResponse)?.cart
        // For BigDecimal, Kotlin's != uses equals, which compares scale, so totals of 10.0 and
        // 10.00 differ and trigger rebalancing. A null total on either side also counts as a
        // change.
        val rebalancedConsumptionMap = if (currentCartResponse.cart.totals?.total != latestCart?.totals?.total) {
            calculateRebalanced(latestCart ?: currentCartResponse.cart, paymentMethodConsumptionMap)
        } else {
            // We don't need rebalancing
            paymentMethodConsumptionMap
        }

        // Step 4. Update final payments
        updateFinalPayments(rebalancedConsumptionMap, latestCart, values, apiService)
        // Returns the cart as the service reports it after all calls, not the in-memory items
        // changed above.
        return apiService.getCurrentCart(CartRequest.ConnectCartRequest(values.siteId, values.userId))
    }

    private suspend fun addNewPaymentMethods(
        paymentMethodConsumptionMap: MutableMap<PaymentMethod, BigDecimal>,
        values: PaymentReplacement.Replace,
        apiService: CartService,
        currentCartResponse: CartResult.CartResponse
    ) {
        // The keys here are what processExistingPayments kept. A method is added only when the
        // original cart had no payment with it. For example, if the cart held card and cash and
        // the request is card plus gift card, only the gift card is added.
        paymentMethodConsumptionMap.keys.forEach { newPayment ->
            if (!currentCartResponse.cart.payments.any { it.paymentMethod == newPayment }) {
                apiService.addPaymentMethod(
                    ConnectPayment.PaymentMethodRequest(values.siteId, values.userId, newPayment),
                    true
                )
            }
        }
    }

    private suspend fun processExistingPayments(
        values: PaymentReplacement.Replace,
        apiService: CartService,
        currentCartResponse: CartResult.CartResponse
    ): MutableMap<PaymentMethod, BigDecimal> {
        // Works on a copy, so the caller's map is not changed when entries are removed below.
        val paymentMethodConsumptionMap = values.paymentMethodsConsumption.toMutableMap()
        currentCartResponse.cart.payments.forEach { existingCartPaymentItem ->
            val matchingNewPayment =
                POSPaymentUtils.findMatchingPaymentMethod(paymentMethodConsumptionMap, existingCartPaymentItem)
            if (matchingNewPayment != null) {
                if (POSPaymentUtils.shouldRemovePayment(existingCartPaymentItem)) {
                    // The zero amount is set only on the local item before the removal call.
                    existingCartPaymentItem.consumption.amount = BigDecimal.ZERO
                    removePaymentMethod(existingCartPaymentItem, values, apiService)
                    // Dropping the key keeps step 2 from adding this method back and leaves it out
                    // of any rebalancing.
                    paymentMethodConsumptionMap.remove(matchingNewPayment)
                } else {
                    // This amount is only set in memory. The service is updated in step 4, against
                    // the refetched cart's items.
                    existingCartPaymentItem.consumption.amount = paymentMethodConsumptionMap[matchingNewPayment] ?: BigDecimal.ZERO
                }
            } else {
                removePaymentMethod(existingCartPaymentItem, values, apiService)
                // No requested method matched, so the entry is removed by the cart payment's own
                // method.
                paymentMethodConsumptionMap.remove(existingCartPaymentItem.paymentMethod)
            }
        }
        return paymentMethodConsumptionMap
    }

    private fun calculateRebalanced(
        latestCart: Cart,
        paymentMethodConsumptionMap: Map<PaymentMethod, BigDecimal>
    ): MutableMap<PaymentMethod, BigDecimal> {
        // The kept methods and the latest total go to the splitter, and a missing total is split
        // as zero.
        val paymentMapper = paymentMethodConsumptionMap.keys.toList().map { it.toPaymentItem() }
        val transactionTotal = latestCart.totals?.total ?: BigDecimal.ZERO
        val rebalancedMap = allocator.splitPayment(paymentMapper, transactionTotal)
        val rebalancedConsumptionMap = mutableMapOf<PaymentMethod, BigDecimal>()

        rebalancedMap.forEach {
            // Keys come back wrapped as ConnectPaymentMethodType and are unwrapped to their
            // PaymentMethod, so the result is keyed like the map it replaces.
            rebalancedConsumptionMap[(it.key as PaymentMethodTypeState.ConnectPaymentMethodType).paymentMethod] = it.value
        }

        return rebalancedConsumptionMap
    }

    private suspend fun removePaymentMethod(
        cartPaymentItem: CartPaymentItem,
        values: PaymentReplacement.Replace,
        apiService: CartService
    ) {
        // Removes the payment by the cart item's id, not by its payment method.
        apiService.removePaymentMethodFromCart(
            PaymentRemoval.RemovePaymentMethod(values.siteId, values.userId, cartPaymentItem.id),
            true
        )
    }

    private suspend fun updateFinalPayments(
        rebalancedConsumptionMap: Map<PaymentMethod, BigDecimal>,
        latestCart: Cart?,
        values: PaymentReplacement.Replace,
        apiService: CartService
    ) {
        // Iterates the refetched cart, so payments added in step 2 are included.
        latestCart?.payments?.forEach { cartPaymentItem ->
            if (rebalancedConsumptionMap.containsKey(cartPaymentItem.paymentMethod)) {
                // The amount is the rebalanced one or, when the total did not change, the one left
                // after step 1.
                cartPaymentItem.consumption.amount = rebalancedConsumptionMap[cartPaymentItem.paymentMethod] ?: BigDecimal.ZERO

                if (POSPaymentUtils.shouldRemovePayment(cartPaymentItem)) {
                    removePaymentMethod(cartPaymentItem, values, apiService)
                } else {
                    // Update with rebalanced amount
                    apiService.updateCart(
                        UpdateCartValues.ConnectUpdateCart(values.siteId, values.userId, cartPaymentItem)
                    )
                }
            } else {
                // Any payment on the refetched cart whose method is not in the map is removed.
                removePaymentMethod(cartPaymentItem, values, apiService)
            }
        }
    }
}
