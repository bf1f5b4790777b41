package appointmentevents

import com.weldaza.fma.model.Appointment
import profilecheck.ProfileCheckResult

/** What the appointment detail screen is told to do or show. */
sealed class AppointmentViewEvent {
    object Loading : AppointmentViewEvent()
    object Loaded : AppointmentViewEvent()
    object LoginRequired : AppointmentViewEvent()
    class MissingProfile(val canCreateProfile: ProfileCheckResult) : AppointmentViewEvent()
    object MissingBillingInfo : AppointmentViewEvent()
    class Booked(val appointment: Appointment) : AppointmentViewEvent()
    class PurchaseRequired(val appointment: Appointment) : AppointmentViewEvent()
    object InvalidTime : AppointmentViewEvent()
    class BookingError(val exception: Throwable) : AppointmentViewEvent()
    object ConfirmCancel : AppointmentViewEvent()
    object Cancelled : AppointmentViewEvent()
    object LateCancelNotAllowed : AppointmentViewEvent()
    class RetrieveError(val exception: Throwable) : AppointmentViewEvent()
    class GeneralError(val exception: Throwable) : AppointmentViewEvent()
}
