package com.weldaza.fma.core.feature.analytics.metrics

/**
 * The timed measurements of MetricsRegistry; the name is logged as the timed event's name.
 */
enum class MetricsName {
    APP_LAUNCH,
    OPEN_CHECKOUT_REQUEST,
    CHECKOUT_STANDARD,
    CHECKOUT_APM,
    ADD_PROMO_CODE,
    ADD_GC,
    CHANGE_PAYMENT_METHOD
}
