/*
 * Declares the Retrofit suspend endpoints for appointment booking: the services a business offers,
 * then the add-ons and the staff for one service at one location. Each call returns a Retrofit
 * Response, so a non-success HTTP status comes back to the caller instead of being thrown.
 */
package com.weldaza.fma.core.data.remote.service

import com.weldaza.fma.core.data.remote.model.GetStaffForAppointmentTypeSuccessResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import service.model.AppointmentAddOnServicesResponse
import service.model.AppointmentServiceResponse

interface AppointmentApi {

    @GET("/v4/appointments/businesses/{businessId}/services")
    suspend fun getAppointmentServices(
        @Path("businessId") siteId: String
    ): Response<List<AppointmentServiceResponse>>

    /**
     * The siteId argument fills the businessId path segment, and appointmentTypeId fills
     * appointmentServiceId.
     */
    @GET("/v4/appointments/businesses/{businessId}/locations/{locationId}/services/{appointmentServiceId}/addOns")
    suspend fun getAppointmentAddOns(
        @Path("businessId") siteId: String,
        @Path("locationId") locationId: String,
        @Path("appointmentServiceId") appointmentTypeId: String
    ): Response<List<AppointmentAddOnServicesResponse>>

    @GET("/v4/appointments/businesses/{businessId}/locations/{locationId}/services/{appointmentServiceId}/staff")
    suspend fun getAppointmentTypeStaff(
        @Path("businessId") siteId: String,
        @Path("locationId") locationId: String,
        @Path("appointmentServiceId") appointmentTypeId: String,
    ): Response<GetStaffForAppointmentTypeSuccessResponse>
}
