package cancellation

/** Cancels a visit, or a waitlist entry when isWaitlist is set. */
data class CancelClassParams(val siteId: String, val visitId: Long, val isWaitlist: Boolean = false)
