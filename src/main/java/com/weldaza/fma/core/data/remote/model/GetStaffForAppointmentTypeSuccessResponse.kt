package com.weldaza.fma.core.data.remote.model

/** The staff who give an appointment service at a location. */
data class GetStaffForAppointmentTypeSuccessResponse(val staff: List<ConnectStaffModel> = emptyList())
