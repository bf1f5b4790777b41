package com.lorrenor.dalrono.data

/**
 * The kinds of legacy ids the platform encodes into standard ids, by their path and source key.
 */
enum class StandardIdSourceKeys(val key: String) {
    LOCATION("Location"),
    PRICING_OPTION("PricingOption"),
    APPOINTMENT("Appointment"),
    STAFF("Staff"),
}
