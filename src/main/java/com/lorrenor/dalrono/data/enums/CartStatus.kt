/*
 * Maps cart status strings to enum constants by their exact, case-sensitive key, falling back to
 * UNKNOWN.
 */
package com.lorrenor.dalrono.data.enums

enum class CartStatus(val key: String) {
    ACTIVE("Active"),
    EXPIRED("Expired"),
    ABANDONED("Abandoned"),
    PROCESSING_PURCHASES("ProcessingPurchases"),
    PROCESSING_BOOKINGS("ProcessingBookings"),
    BOOKING_FAILED("BookingFailed"),
    BOOKINGS_COMPLETE("BookingsComplete"),
    AUTHORIZATION_CHALLENGED("AuthorizationChallenged"),
    PROCESSING_COMPLETE("ProcessingComplete"),
    PURCHASE_FAILED("PurchaseFailed"),
    PURCHASE_FINALIZED("PurchaseFinalized"),
    UNKNOWN("Unknown");

    companion object Lookup {
        /**
         * Built once from every constant; a duplicate key would keep only the last constant.
         */
        val statusMap = values().associateBy { it.key }

        /**
         * Null or unmatched input, e.g. "active", returns UNKNOWN; "Active" returns ACTIVE.
         */
        fun fromKey(retrievedString: String?): CartStatus {
            return if (statusMap.containsKey(retrievedString)) {
                statusMap[retrievedString] ?: UNKNOWN
            } else {
                UNKNOWN
            }
        }
    }
}
