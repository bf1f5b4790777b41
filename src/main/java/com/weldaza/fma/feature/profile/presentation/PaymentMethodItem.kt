package com.weldaza.fma.feature.profile.presentation

import com.galrelor.android.api.sales.model.payments.PaymentMethod

/**
 * A row of the wallet: a stored payment method of the selected client. Only cards on file can be
 * removed; [uniqueId] is the id the server removes them by.
 */
data class PaymentMethodItem(val paymentMethod: PaymentMethod) {
    val uniqueId: String get() = paymentMethod.id?.toString() ?: paymentMethod.uniqueIdentifier
    val isRemovable: Boolean get() = paymentMethod.isCreditCard
}
