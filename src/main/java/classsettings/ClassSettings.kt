package classsettings

/**
 * The site's class settings (waitlists, staff display, the check-in window, FitMetrix), and the
 * user's enrollment in the class shown, which the detail screen adds once the class is loaded.
 */
data class ClassSettings(
    val waitlistEnabled: Boolean,
    val showStaff: Boolean,
    /** Minutes before the start from which check-in is open. */
    val reservationExpirationTime: Int,
    val fitmetrix: Boolean,
    val fitmetrixButtonLabel: String,
    val isBookable: Boolean = false,
    val enrolled: Boolean = false,
    val enrolledIn: EnrolledIn? = null,
    /** The user's waitlist entry for the class. */
    val waitlistEntry: Long? = null,
) {
    data class EnrolledIn(val isWaitlisted: Boolean)

    companion object {
        fun defaults() = ClassSettings(
            waitlistEnabled = true,
            showStaff = true,
            reservationExpirationTime = 0,
            fitmetrix = false,
            fitmetrixButtonLabel = "",
        )
    }
}
