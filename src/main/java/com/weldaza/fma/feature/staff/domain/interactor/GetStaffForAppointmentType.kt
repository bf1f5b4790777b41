package com.weldaza.fma.feature.staff.domain.interactor

import app.mapper.connectStaffToDomain
import app.staff.state.StaffListState
import com.weldaza.fma.core.data.remote.service.AppointmentApi
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import kotlinx.coroutines.CancellationException

/** The staff who give an appointment type (by id) at the selected location. */
class GetStaffForAppointmentType(
    private val appointmentApi: AppointmentApi,
    private val getSelectedLocation: GetSelectedLocation,
) : UseCase2<Int, StaffListState> {

    override suspend fun invoke(param: Int): StaffListState {
        return try {
            val location = getSelectedLocation()
            val response = appointmentApi.getAppointmentTypeStaff(
                location.siteId.toString(),
                location.locationId.toString(),
                param.toString()
            )
            val body = response.body()
            if (response.isSuccessful && body != null) {
                StaffListState.LoadedState(body.staff.map { it.connectStaffToDomain() })
            } else {
                StaffListState.ErrorState("Staff request failed with ${response.code()}")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            StaffListState.ErrorState(e.message.orEmpty())
        }
    }
}
