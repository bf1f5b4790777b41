/*
 * Remote Config keys for JSON data values; checkIfLocationBlockedByFlagData and
 * getStripePollingParameters read them with getString and parse them with Gson.
 */
package com.weldaza.fma.core.flags

/**
 * Firebase Remote Config Data Flags
 */
enum class DataFlags(val flagKey: String) {
    IAF_LOCATIIONS_BLOCKED(flagKey = "invite_a_friend_locations_to_block"),
    STRIPE_POLLING_PARAMETERS(flagKey = "android_stripe_payment_intent_status_polling_parameters")
}
