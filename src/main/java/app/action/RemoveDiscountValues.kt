package app.action

import com.galrelor.android.api.sales.model.payments.PaymentMethod

/**
 * Taking a discount off a cart; paymentMethods holds the client's methods by type, so the cart's
 * payments can be spread again over its new total.
 */
sealed class RemoveDiscountValues {
    data class ConnectRemoveDiscount(
        val siteId: Int,
        val userId: String?,
        val discountId: String,
        val paymentMethods: MutableMap<String, Set<PaymentMethod>>,
    ) : RemoveDiscountValues()
}
