/*
 * Payment method result: either a PaymentMethod or an ErrorType describing the failure.
 */
package app.action

import com.galrelor.android.api.sales.model.payments.PaymentMethod

sealed class PaymentMethodState {
    data class ConnectPaymentMethod(val paymentMethod: PaymentMethod): PaymentMethodState()
    data class Error(val errorType: ErrorType): PaymentMethodState()
}
