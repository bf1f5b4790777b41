package com.weldaza.fma.feature.book

/**
 * The state of whether a particular item is bookable.
 *
 */
sealed class BookableState {
    /**
     * Bookable, with the number of available spots out of the total.
     */
    data class Bookable(val available: Int, val total: Int) : BookableState()

    /**
     * States without data are singletons, so callers can compare them by identity or with
     * is-checks.
     */
    object Full : BookableState()
    object Closed : BookableState()
    object Cancelled : BookableState()
    object Unavailable : BookableState()
    object Reserved : BookableState()
    /**
     * Waitlisted holds the position in the queue rather than a count of spots.
     */
    data class Waitlisted(val waitlistPosition: Int) : BookableState()
}
