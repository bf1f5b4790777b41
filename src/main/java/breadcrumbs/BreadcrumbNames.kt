package breadcrumbs

/** The status and name strings that the features' breadcrumbs carry. */
object BreadcrumbNames {
    const val STARTED = "started"
    const val REQUEST = "request"
    const val SUCCESS = "success"
    const val FAILED = "failed"
    const val ERROR = "error"

    const val BREADCRUMB_CANCEL_CLASS_SUBMIT = "cancelClassSubmit"
    const val BREADCRUMB_CANCEL_CLASS_SUCCESS = "cancelClassSuccess"
    const val BREADCRUMB_CANCEL_CLASS_ERROR = "cancelClassError"

    val started = STARTED
    val success = SUCCESS
    val failure = "failure"
    val action = "action"
    val authentication = "authentication"
    val appointmentBooking = "appointmentBooking"
    val applied = "applied"
    val opened = "opened"

    fun submitted() = "submitted"
    fun success() = success
    fun failure() = failure
    fun canceled() = "canceled"
    fun selected() = "selected"
    fun userSelection() = "userSelection"
    fun checkInStarted() = "checkInStarted"
    fun checkInSucceeded() = "checkInSucceeded"
    fun checkInFailed() = "checkInFailed"
    fun leaveWaitlistStart() = "leaveWaitlistStart"
    fun leaveWaitlistSuccess() = "leaveWaitlistSuccess"
    fun leaveWaitlistFailure() = "leaveWaitlistFailure"
    fun screenId() = "screenId"

    object SIGN_OUT {
        const val readableName = "signOut"
    }
}
