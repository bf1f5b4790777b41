/*
 * Shows a chosen payment method as applied account credit. It replaces the checkout view data with
 * AccountCreditViewData, built from the method's type ID and its balance formatted by the view
 * model's currency formatter.
 */
package com.weldaza.fma.views.viewmodels

import app.action.CheckoutViewData
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import kotlinx.coroutines.flow.update

internal class SelectedPaymentMethodUpdate(
    private val viewModel: CheckoutViewModel,
    private val paymentMethod: PaymentMethod
) {
    fun run() {
        // The previous value is ignored and fully replaced.
        viewModel.checkoutViewDataFlow.update { checkoutViewData ->
            CheckoutViewData.AccountCreditViewData(
                accountCreditId = paymentMethod.paymentMethodTypeId.toString(),
                accountCreditAmount = viewModel.currencyFormatter.format(paymentMethod.balance),
                noAccountCreditApplied = false
            )
        }
    }
}
