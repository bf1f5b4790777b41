/*
 * Splits a total across Connect payment methods in priority order, filling each method up to its
 * balance.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.action.PaymentMethodTypeState
import com.galrelor.connect.utils.POSPaymentUtils
import java.math.BigDecimal

internal class PaymentSplitterImpl : PaymentSplitter {

    override fun splitPayment(
        paymentMethods: List<PaymentMethodTypeState>,
        total: BigDecimal
    ): Map<PaymentMethodTypeState, BigDecimal> {
        val splitMap = mutableMapOf<PaymentMethodTypeState, BigDecimal>()

        // Non-Connect states are dropped. The sort runs on the new list that map produced, so the
        // caller's list keeps its order.
        val mutablePaymentMethods = paymentMethods.filterIsInstance<PaymentMethodTypeState.ConnectPaymentMethodType>()
            .map { it.paymentMethod }
        java.util.Collections.sort(mutablePaymentMethods, POSPaymentUtils.Comparison.PRIORITY)

        // A zero or negative total gives an empty map.
        if (total <= BigDecimal.ZERO) return splitMap.toMap()
        var remainingTotal = total

        for (paymentMethod in mutablePaymentMethods) {
            // A method with a balance takes the smaller of its balance and what is left. A method
            // with a null balance takes everything left. For example, a total of 100 over balances
            // 30 and null gives 30 and then 70.
            val amountToUse = paymentMethod.balance?.let {
                remainingTotal.min(
                    it
                )
            } ?: remainingTotal
            splitMap[PaymentMethodTypeState.ConnectPaymentMethodType(paymentMethod)] = amountToUse
            remainingTotal -= amountToUse

            // Stops as soon as the total is covered, so lower-priority methods do not appear in
            // the map. If the balances fall short, the amounts sum to less than the total.
            if (remainingTotal <= BigDecimal.ZERO) return splitMap.toMap()
        }

        return splitMap.toMap()
    }
}
