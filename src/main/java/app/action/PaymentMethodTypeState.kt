/*
 * Sealed wrapper with one variant holding a PaymentMethod.
 */
package app.action

import com.galrelor.android.api.sales.model.payments.PaymentMethod

sealed class PaymentMethodTypeState { data class ConnectPaymentMethodType(val paymentMethod: PaymentMethod): PaymentMethodTypeState()
}
