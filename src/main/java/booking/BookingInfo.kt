package booking

/** The user's booking of a class, as the booking actions read it. */
data class BookingInfo(val status: BookingStatus)

sealed class BookingStatus {
    object Book : BookingStatus()
    object Waitlist : BookingStatus()
    object CheckIn : BookingStatus()
    object Cancel : BookingStatus()
}
