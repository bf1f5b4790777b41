package com.galrelor.android.api.sales.model.pos.catalog

import java.io.Serializable
import java.util.Date

/**
 * The contract part of a package: when it starts, how it bills and renews, its promotions and
 * its terms (HTML), and whether the client accepted them.
 */
data class ContractItemMetadataTemplate(
    val id: String? = null,
    val description: String? = null,
    var startDate: Date? = null,
    var prorateDate: Date? = null,
    val startType: String? = null,
    val durationDays: Int? = null,
    val isAutoRenewing: Boolean? = null,
    val isMonthToMonth: Boolean? = null,
    val isFirstPaymentFree: Boolean? = null,
    val isLastPaymentFree: Boolean? = null,
    val totalNumberOfBillingCycles: Int? = null,
    val billingFrequency: Int? = null,
    val billingFrequencyType: String? = null,
    val contractTextHtml: String? = null,
    var agreementTermsAccepted: Boolean = false,
) : Serializable {
    /** A contract has a terms screen only when the studio wrote its terms. */
    val isContractTextConfigured: Boolean get() = !contractTextHtml.isNullOrBlank()
}
