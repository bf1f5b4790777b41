package com.weldaza.fma.feature.staff.data

import app.mapper.connectStaffToDomain
import app.profile.api.DataSource2
import app.profile.api.StaffRepository
import app.staff.state.StaffListState
import com.weldaza.fma.core.data.remote.service.StudioStaffApi
import com.weldaza.fma.core.domain.StaffMember

/** The studio's staff from the REST API; members are read from the server whatever the source asked. */
class StaffRepositoryImpl(private val studioStaffApi: StudioStaffApi) : StaffRepository {

    override suspend fun getStaffMember(staffId: Long, siteId: String, source: DataSource2): StaffMember =
        studioStaffApi.getStaffMember(siteId, staffId).connectStaffToDomain()

    override suspend fun getAppointmentSlots(siteId: Long, locationId: Long, appointmentTypeId: Int): StaffListState =
        TODO("Nothing reads appointment slots through the staff repository yet")

    override suspend fun getAppointmentList(siteId: String, pageSize: Int, source: DataSource2): StaffListState =
        TODO("Nothing lists staff through the staff repository yet")
}
