/*
 * Replacement request for a site and nullable user, mapping each payment method to a BigDecimal
 * amount; as map keys, each method appears at most once.
 */
package app.action

import com.galrelor.android.api.sales.model.payments.PaymentMethod
import java.math.BigDecimal

sealed interface PaymentReplacement {
  data class Replace(
    val siteId: Int,
    val userId: String?,
    val paymentMethodsConsumption: Map<PaymentMethod, BigDecimal>
  ) : PaymentReplacement
}
