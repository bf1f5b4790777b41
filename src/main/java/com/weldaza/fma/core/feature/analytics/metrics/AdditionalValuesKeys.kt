package com.weldaza.fma.core.feature.analytics.metrics

/** Names of the data that a timed metric carries besides its time; key is the logged name. */
enum class AdditionalValuesKeys(val key: String) {
    IS_SUCCESS("isSuccess"),
    IS_VALID("isValid"),
    IS_CART_REFACTORED("isCartRefactored"),
    CART_SERVICE_TYPE("cartServiceType"),
    CHECKOUT_TYPE("checkoutType"),
    HAS_PAYMENT_METHOD("hasPaymentMethod")
}
