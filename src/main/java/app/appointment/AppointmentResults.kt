package app.appointment

import com.galrelor.domain.AppointmentBookableTimes
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.feature.book.appointment.domain.model.AppointmentBookableTimesErrors

/** The studio's services, or why they could not be had. */
sealed class ServicesResult {
    class Success(val response: List<AppointmentService>) : ServicesResult()
    class Error(val message: String? = null) : ServicesResult()
}

/** A service's add-ons, or why they could not be had. */
sealed class AddOnServicesResult {
    class Success(val response: List<AppointmentAddOnService>) : AddOnServicesResult()
    class Error(val message: String? = null) : AddOnServicesResult()
}

/** A service's bookable times, a reason the studio gives for having none, or a failure. */
sealed class BookableTimesResult {
    class Success(val response: AppointmentBookableTimes) : BookableTimesResult()
    class ReasonError(val reason: AppointmentBookableTimesErrors) : BookableTimesResult()
    class Error(val message: String? = null) : BookableTimesResult()
}

/** The staff who give a service: not asked for yet, asked for without success, or loaded. */
sealed class StaffResult {
    object Empty : StaffResult()
    object Idle : StaffResult()
    class Loaded(val staffList: List<StaffMember>) : StaffResult()
}
