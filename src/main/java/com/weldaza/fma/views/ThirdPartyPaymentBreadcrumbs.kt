package com.weldaza.fma.views

import breadcrumb.AnalyticsAttributeKey
import breadcrumbs.BreadcrumbAttributes

/**
 * The attributes of POSCheckoutActivity's third-party payment breadcrumbs: the screen, then four
 * key/value pairs (contract purchase, payment method type, service fees and their total). A null
 * value is left out.
 */
private fun thirdPartyPaymentAttributes(
    screen: BreadcrumbAttributes.ScreenName, screenName: String?,
    vararg pairs: Pair<AnalyticsAttributeKey, Any?>
): Map<AnalyticsAttributeKey, Any> {
    val attributes = mutableMapOf<AnalyticsAttributeKey, Any>()
    screenName?.let { attributes[screen.key] = it }
    pairs.forEach { (key, value) -> if (value != null) attributes[key] = value }
    return attributes
}

object CheckoutStartBreadcrumbAttributes {
    @JvmStatic
    fun create(
        screen: BreadcrumbAttributes.ScreenName, screenName: String?,
        key1: AnalyticsAttributeKey, value1: Any?, key2: AnalyticsAttributeKey, value2: Any?,
        key3: AnalyticsAttributeKey, value3: Any?, key4: AnalyticsAttributeKey, value4: Any?
    ) = thirdPartyPaymentAttributes(screen, screenName, key1 to value1, key2 to value2, key3 to value3, key4 to value4)
}

object GooglePayBreadcrumbAttributes {
    @JvmStatic
    fun create(
        screen: BreadcrumbAttributes.ScreenName, screenName: String?,
        key1: AnalyticsAttributeKey, value1: Any?, key2: AnalyticsAttributeKey, value2: Any?,
        key3: AnalyticsAttributeKey, value3: Any?, key4: AnalyticsAttributeKey, value4: Any?
    ) = thirdPartyPaymentAttributes(screen, screenName, key1 to value1, key2 to value2, key3 to value3, key4 to value4)
}

object PaymentSheetBreadcrumbAttributes {
    @JvmStatic
    fun create(
        screen: BreadcrumbAttributes.ScreenName, screenName: String?,
        key1: AnalyticsAttributeKey, value1: Any?, key2: AnalyticsAttributeKey, value2: Any?,
        key3: AnalyticsAttributeKey, value3: Any?, key4: AnalyticsAttributeKey, value4: Any?
    ) = thirdPartyPaymentAttributes(screen, screenName, key1 to value1, key2 to value2, key3 to value3, key4 to value4)
}
