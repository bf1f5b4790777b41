/*
 * Returns the cart's first client payment method whose id equals the selection's. A null selection
 * id, missing reference details or list, or no match all give null.
 */
package payment

import com.lorrenor.dalrono.data.CartV2
import com.lorrenor.dalrono.data.ClientPaymentMethod
import com.lorrenor.dalrono.data.SelectedPaymentMethods

fun CartV2.findClientPaymentMethod(
    selectedPaymentMethod: SelectedPaymentMethods
): ClientPaymentMethod? {
    val selectedPaymentMethodId = selectedPaymentMethod.id ?: return null
    return referenceDetails?.clientPaymentMethods?.firstOrNull { it.id == selectedPaymentMethodId }
}
