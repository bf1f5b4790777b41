/*
 * Display values for one pricing option; price, expiration date and single-session flag default
 * when not given.
 */
package app.addons

import java.time.LocalDate

data class PricingOptionViewData(
    val name: String,
    val otherAvailablePassCount: Int,
    val otherAvailablePricingOptionCount: Int,
    val price: String? = null,
    val expirationDate: LocalDate? = null,
    val isSingleSession: Boolean = false
)
