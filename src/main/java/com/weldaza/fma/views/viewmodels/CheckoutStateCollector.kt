/*
 * Reacts to customer ID emissions: a non-null value is stored on the view model as customerId
 * text, then checkout state is refreshed. Null emissions are ignored.
 */
package com.weldaza.fma.views.viewmodels

import app.auth.model.ParcelableLong
import kotlinx.coroutines.flow.FlowCollector

internal class CheckoutStateCollector(private val viewModel: CheckoutViewModel) :
    FlowCollector<ParcelableLong?> {
    override suspend fun emit(value: ParcelableLong?) {
        value?.let {
            viewModel.customerId = it.toString()
            viewModel.refreshCheckoutState()
        }
    }
}
