/*
 * Three payment inputs: a method bound to a site and nullable user, a standard id string on its
 * own, or a method with no site or user.
 */
package app.action

import com.galrelor.android.api.sales.model.payments.PaymentMethod

sealed class ConnectPayment {

  data class PaymentMethodRequest(
    val siteId: Int,
    val userId: String?,
    val paymentMethod: PaymentMethod,
  ) : ConnectPayment()

  data class StandardPaymentMethod(
    val standardIdPaymentMethod: String,
  ) : ConnectPayment()

  data class ConvertedPaymentMethod(
    val paymentMethod: PaymentMethod,
  ) : ConnectPayment()
}
