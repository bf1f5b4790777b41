package com.galrelor.android.api.sales.model.payments

/**
 * A card the client keeps on file with the site (billing info), matched to a payment method by
 * card type and last four digits.
 */
data class BillingInfoItem(
    val id: Int? = null,
    val cardType: String? = null,
    val cardLastFour: String? = null,
)
