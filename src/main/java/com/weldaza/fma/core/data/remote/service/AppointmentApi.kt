package com.weldaza.fma.core.data.remote.service

import com.weldaza.fma.core.data.remote.model.GetStaffForAppointmentTypeSuccessResponse
import retrofit2.Response
import service.model.AppointmentAddOnServicesResponse
import service.model.AppointmentServiceResponse

interface AppointmentApi {

    /**
     * The path names the business id while the parameter is called siteId; both refer to the same
     * value.
     */
    @qo.f_2("/v4/appointments/businesses/{businessId}/services")
    suspend fun getAppointmentServices(
        @qo.s_2("businessId") siteId: String
    ): Response<List<AppointmentServiceResponse>>

    /**
     * Add-ons depend on business, location and service together; the appointmentServiceId slot
     * receives appointmentTypeId.
     */
    @qo.f_2("/v4/appointments/businesses/{businessId}/locations/{locationId}/services/{appointmentServiceId}/addOns")
    suspend fun getAppointmentAddOns(
        @qo.s_2("businessId") siteId: String,
        @qo.s_2("locationId") locationId: String,
        @qo.s_2("appointmentServiceId") appointmentTypeId: String
    ): Response<List<AppointmentAddOnServicesResponse>>

    /**
     * Staff who can perform the given appointment service at that location, wrapped in Response
     * for status checks.
     */
    @qo.f_2("/v4/appointments/businesses/{businessId}/locations/{locationId}/services/{appointmentServiceId}/staff")
    suspend fun getAppointmentTypeStaff(
        @qo.s_2("businessId") siteId: String,
        @qo.s_2("locationId") locationId: String,
        @qo.s_2("appointmentServiceId") appointmentTypeId: String,
    ): Response<GetStaffForAppointmentTypeSuccessResponse>
}
