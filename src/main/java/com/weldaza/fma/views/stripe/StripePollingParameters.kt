package com.weldaza.fma.views.stripe

/**
 * How the payment intent status of a Stripe payment that is finished outside the app (PayNow,
 * WeChat Pay) is polled: every [intervalSeconds] until [timeoutSeconds] have passed. Remote Config
 * may set either; a missing one keeps its default.
 */
data class StripePollingParameters(
    val intervalSeconds: Long = 5,
    val timeoutSeconds: Long = 300
) {
    /** The time the user has to finish paying, in whole minutes (rounded up). */
    fun getPollingMinutes(): Int = ((timeoutSeconds + 59) / 60).toInt()
}
