/*
 * Reads a staff member, and staff list states for appointment slots or for a sized appointment
 * list.
 */
package app.profile.api

import app.staff.state.StaffListState
import com.weldaza.fma.core.domain.StaffMember

interface StaffRepository {
    suspend fun getStaffMember(
        staffId: Long,
        siteId: String,
        source: DataSource2,
    ): StaffMember

    /**
     * Takes no source, unlike the other two reads.
     */
    suspend fun getAppointmentSlots(
        siteId: Long,
        locationId: Long,
        appointmentTypeId: Int,
    ): StaffListState

    suspend fun getAppointmentList(
        siteId: String,
        pageSize: Int,
        source: DataSource2,
    ): StaffListState
}
