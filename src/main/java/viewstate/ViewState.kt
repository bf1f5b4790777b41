package viewstate

import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.model.ScheduleItem
import java.time.LocalDate

/**
 * The bookable times screen: loading; staff known (the new times are being filtered by the chosen
 * staff); the times by day; or an error (a reason such as "HOLIDAY", or a message).
 */
sealed class ViewState {
    object Loading : ViewState()
    class Idle(val availableStaff: List<StaffMember>) : ViewState()
    class Success(val scheduleItems: Map<LocalDate, List<ScheduleItem>>) : ViewState()
    class Error(val message: String? = null) : ViewState()
}
