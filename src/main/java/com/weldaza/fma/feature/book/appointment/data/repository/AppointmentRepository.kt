package com.weldaza.fma.feature.book.appointment.data.repository

import com.galrelor.domain.apiModels.AppointmentPricingOptionsResponse
import com.weldaza.fma.core.domain.BookingResult
import com.weldaza.fma.core.domain.GetAppointmentResult
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.SessionType

import app.appointment.AddOnServicesResult
import app.appointment.BookableTimesResult
import app.appointment.ServicesResult

import java.util.Date

/**
 * Repository for appointment operations.
 */
interface AppointmentRepository {
    
    /**
     * Get appointment by siteId, visitId, and userId.
     * Returns GetAppointmentResult with Appointment model or NotFound/Error status.
     */
    suspend fun getAppointment(
        siteId: String,
        visitId: String,
        userId: String
    ): GetAppointmentResult
    
    /**
     * Cancel an appointment by siteId, visitId, and userId.
     * Returns true if cancellation was successful.
     */
    suspend fun cancelAppointment(
        siteId: String,
        visitId: String,
        userId: String
    ): Boolean

    /**
     * Get appointment services for a given site.
     */
    suspend fun getAppointmentServices(
        siteId: String
    ): ServicesResult

    /**
     * Get appointment add-on services.
     */
    suspend fun getAppointmentAddOnServices(
        siteId: String,
        locationId: String,
        appointmentTypeId: String
    ): AddOnServicesResult

    /**
     * Book an appointment.
     */
    suspend fun bookAppointment(
        sessionTypeId: String,
        staffId: String,
        startTime: Date,
        endTime: Date,
        notes: String,
        userId: String,
        locationId: String,
        siteId: String,
        addOnIds: List<Int> = emptyList()
    ): BookingResult

    /**
     * The pricing options on sale for the session type and the user's passes for it; null when
     * they cannot be had.
     */
    suspend fun getPricingOptions(siteId: String, userId: String, sessionTypeId: Int): AppointmentPricingOptionsResponse?

    /**
     * Get bookable time ranges for staff.
     */
    suspend fun getStaffBookableTimeRanges(
        siteId: String,
        location: Location,
        sessionType: SessionType,
        startDateTime: String,
        endDateTime: String,
        staffId: Array<Long>
    ): BookableTimesResult
}
