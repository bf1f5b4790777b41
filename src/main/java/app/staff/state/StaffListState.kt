/*
 * Holds either a loaded staff list or an error whose message is private to the class.
 */
package app.staff.state

import com.weldaza.fma.core.domain.StaffMember

sealed class StaffListState {
    class LoadedState(val staffList: List<StaffMember>) : StaffListState()
    class ErrorState(private val message: String) : StaffListState()
}
