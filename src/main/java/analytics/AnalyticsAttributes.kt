package analytics

import breadcrumb.AnalyticsAttributeKey

/** Attribute keys of the checkout's breadcrumbs (third-party payment started / completed). */
object AnalyticsAttributes {
    object Keys {
        val isContractPurchase = AnalyticsAttributeKey("isContractPurchase")
        val paymentMethods = AnalyticsAttributeKey("paymentMethods")
        val serviceFeeMap = AnalyticsAttributeKey("serviceFeeMap")
        val serviceFeeTotalAmount = AnalyticsAttributeKey("serviceFeeTotalAmount")
    }
}
