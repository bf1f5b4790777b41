package com.weldaza.fma.core.feature.analytics

/** Cart errors logged under Analytics.AttributeKey.errorType; value is the logged text. */
enum class BreadCrumbErrorTypes(val value: String) {
    SERVICE_FEE_DISABLED("service-fee-disabled"),
    NEGATIVE_CART_TOTAL("negative-cart-total")
}
