package com.galrelor.android.api.sales.model.payments

/**
 * The payment methods a site accepts from the client (with their balances) and how it prices tax.
 */
data class PaymentConfiguration(
    val paymentMethods: MutableList<PaymentMethod> = mutableListOf(),
    val isTaxInclusivePricing: Boolean = false,
    val currencyCode: String? = null,
) {
    /** Adds a method the client entered during this checkout (a new card or a gift card). */
    fun addPaymentMethod(paymentMethod: PaymentMethod) {
        if (paymentMethods.none { it.uniqueIdentifier == paymentMethod.uniqueIdentifier }) {
            paymentMethods.add(paymentMethod)
        }
    }

    /** Gives each card its billing info item id, matched on card type and last four. */
    fun assignBillingInfoItemIds(items: List<BillingInfoItem>) {
        paymentMethods.forEach { method ->
            items.firstOrNull { it.cardType == method.cardType && it.cardLastFour == method.cardLastFour }
                ?.let { method.billingInfoItemId = it.id }
        }
    }
}
