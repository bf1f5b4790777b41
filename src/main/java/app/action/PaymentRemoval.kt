/*
 * Removal requests: one finds the payment by site, nullable user and item id, the other by cart id
 * and standard payment id.
 */
package app.action

sealed class PaymentRemoval {

  data class RemovePaymentMethod(
    val siteId: Int,
    val userId: String?,
    val paymentItemId: String
  ) : PaymentRemoval()

  data class RemovePlatPaymentMethod(
    val cartId: String,
    val pmStandardId: String,
  ) : PaymentRemoval()
}
