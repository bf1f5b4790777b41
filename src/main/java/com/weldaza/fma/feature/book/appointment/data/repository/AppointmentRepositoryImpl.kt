/*
 * Implements the appointment repository over three remote services: one fetches and cancels
 * appointments, one books, prices and lists bookable times, and a v4 API lists services and
 * add-ons. Most methods turn HTTP and other exceptions into sealed result values or null, while
 * cancelAppointment lets them reach the caller. Booking errors, whether in a successful body or in
 * an HTTP error body read with the injected JSON parser, are matched by substring against known
 * server messages to pick a typed result. No state is kept between calls beyond the injected
 * services.
 */
package com.weldaza.fma.feature.book.appointment.data.repository

import com.weldaza.fma.core.data.remote.model.gsonadapter.JsonParser
import com.weldaza.fma.core.data.remote.service.AppointmentApi
import com.weldaza.fma.core.domain.BookingResult
import com.weldaza.fma.core.domain.GetAppointmentResult
import com.weldaza.fma.feature.book.appointment.domain.model.AppointmentBookableTimesErrors
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.SessionType
import com.galrelor.domain.TimeRange
import com.galrelor.domain.apiModels.AppointmentBookedResponse
import com.galrelor.domain.apiModels.AppointmentPricingOptionsResponse
import com.galrelor.domain.apiModels.BookAppointmentModel
import app.appointment.AddOnServicesResult
import app.appointment.BookableTimesResult
import app.appointment.ServicesResult
import mapping.mapList
import mapping.toBookableTimes
import converter.AppointmentMapper
import converter.RestAppointmentMapper
import remote.AppointmentConnectService
import remote.AppointmentRestService

import java.util.Calendar
import java.util.Date

import retrofit2.HttpException

class AppointmentRepositoryImpl(
    private val connectService: AppointmentConnectService,
    private val restService: AppointmentRestService,
    private val connectV4Service: AppointmentApi,
    private val jsonParser: JsonParser
) : AppointmentRepository {

    override suspend fun getAppointment(siteId: String, visitId: String, userId: String): GetAppointmentResult {
        return try {
            val response = connectService.getAppointment(siteId, visitId, userId)
            GetAppointmentResult.Success(AppointmentMapper.map(response))
        } catch (e: HttpException) {
            // NotFound (404/400) or other errors
            if (e.code() == 400 || e.code() == 404) {
                // Both 400 and 404 map to NotFound, so callers cannot tell them apart; any other
                // status becomes Error carrying the exception message.
                GetAppointmentResult.NotFound
            } else {
                GetAppointmentResult.Error(e.message)
            }
        } catch (e: Exception) {
            // Non-HTTP failures, such as IO or mapping exceptions, also become Error, whose
            // message may be null.
            GetAppointmentResult.Error(e.message)
        }
    }

    override suspend fun cancelAppointment(siteId: String, visitId: String, userId: String): Boolean {
        val response = connectService.cancelAppointment(siteId, visitId, userId)
        // Only the HTTP status decides the result; the body is never read, and exceptions from the
        // call are not caught here.
        return response.isSuccessful
    }

    override suspend fun getAppointmentServices(siteId: String): ServicesResult {
        return try {
            val response = connectV4Service.getAppointmentServices(siteId)
            // A non-2xx status and a 2xx with a null body both lead to the same Error, while an
            // empty list still counts as Success.
            val serviceDtos = if (response.isSuccessful) response.body() else null
            if (serviceDtos != null) {
                ServicesResult.Success(serviceDtos.mapList())
            } else {
                ServicesResult.Error("Failed or response body is empty")
            }
        } catch (e: Exception) {
            ServicesResult.Error(e.message)
        }
    }

    override suspend fun getAppointmentAddOnServices(
        siteId: String,
        locationId: String,
        appointmentTypeId: String
    ): AddOnServicesResult {
        return try {
            val response = connectV4Service.getAppointmentAddOns(siteId, locationId, appointmentTypeId)
            // Same rule as for services: failure status or null body gives Error, an empty list
            // gives Success.
            val addOnDtos = if (response.isSuccessful) response.body() else null
            if (addOnDtos != null) {
                AddOnServicesResult.Success(addOnDtos.mapList())
            } else {
                AddOnServicesResult.Error("Failed or response body is empty")
            }
        } catch (e: Exception) {
            AddOnServicesResult.Error(e.message)
        }
    }

    override suspend fun bookAppointment(
        sessionTypeId: String,
        staffId: String,
        startTime: Date,
        endTime: Date,
        notes: String,
        userId: String,
        locationId: String,
        siteId: String,
        addOnIds: List<Int>
    ): BookingResult {
        // Calendar.getInstance uses the default time zone and locale, but setting time keeps the
        // same instant, so start and end are unchanged.
        val timeRange = TimeRange().apply {
            val startCal = Calendar.getInstance().apply { time = startTime }
            this.start = startCal
            val endCal = Calendar.getInstance().apply { time = endTime }
            this.end = endCal
        }

        // toInt throws NumberFormatException for non-numeric ids; this runs outside the try below,
        // so that exception reaches the caller rather than becoming BookingFailed.
        val appointmentModel = BookAppointmentModel(
            sessionTypeId.toInt(),
            staffId.toInt(),
            timeRange,
            notes,
            addOnIds
        )

        return try {
            // A single model is sent, so only the first booked appointment or request is read
            // back.
            val response = restService.bookAppointment(siteId, locationId, userId, null, arrayOf(appointmentModel))
            
            val appointments = response.appointments
            // A confirmed appointment takes precedence: if both appointments and requests are
            // non-empty, the first appointment value is mapped and requests are ignored.
            if (appointments != null && appointments.values.isNotEmpty()) {
                val dto = appointments.values.first()
                BookingResult.Booked(RestAppointmentMapper.map(dto))
            } else if (response.requests != null && response.requests!!.isNotEmpty()) {
                // A pending request is reported as Booked too, mapped by the same mapper as a
                // confirmed appointment.
                val dto = response.requests!!.first()
                BookingResult.Booked(RestAppointmentMapper.map(dto))
            } else {
                // Reached only when the body held neither appointments nor requests.
                handleBookingErrors(response)
            }
        } catch (e: HttpException) {
            // Try parsing error body first
            val errorBody = e.response()?.let { errorResponse ->
                try {
                    // Any Throwable while reading or parsing the error body yields null, falling
                    // back to BookingFailed with the exception message.
                    val rawBody = errorResponse.errorBody()
                    val source = rawBody?.source()
                    if (source != null) {
                        jsonParser.parse(source, AppointmentBookedResponse::class)
                    } else {
                        null
                    }
                } catch (ex: Throwable) {
                    null
                }
            }

            if (errorBody != null && errorBody.errorMessages.isNotEmpty()) {
                // Only the first server message is considered; later messages are dropped.
                mapBookingError(errorBody.errorMessages[0])
            } else {
                BookingResult.BookingFailed(e.message)
            }
        } catch (e: Exception) {
            BookingResult.BookingFailed(e.message)
        }
    }

    override suspend fun getPricingOptions(siteId: String, userId: String, sessionTypeId: Int): AppointmentPricingOptionsResponse? =
        try {
            // Every failure, including HTTP errors, becomes null, so callers cannot tell a failed
            // call from an error response.
            restService.getPricingOptions(siteId, userId, sessionTypeId)
        } catch (e: Exception) {
            null
        }

    private fun handleBookingErrors(response: AppointmentBookedResponse): BookingResult {
        val errors = response.errorMessages
        if (errors.isNotEmpty()) {
            return mapBookingError(errors[0])
        }
        // Used when there are no appointments, no requests and no error messages.
        return BookingResult.BookingFailed("Unknown error")
    }

    private fun mapBookingError(errorMessage: String): BookingResult {
        // Matching is case-insensitive; for example "Slot Already Booked at 10:00" becomes
        // InvalidTime. The pricing check runs first, so a message holding both a pricing phrase
        // and a time phrase gives PaymentRequired.
        return when {
            errorMessage.lowercase().contains("you do not have a pricing option") -> {
                BookingResult.PaymentRequired
            }

            errorMessage.lowercase().contains("time is not valid") ||
                    errorMessage.lowercase().contains("slot already booked") ||
                    errorMessage.lowercase().contains("conflicts with private appointment") -> {
                BookingResult.InvalidTime
            }

            else -> {
                // Unmatched messages pass through verbatim so the caller can show the server text.
                BookingResult.BookingFailed(errorMessage)
            }
        }
    }

    override suspend fun getStaffBookableTimeRanges(
        siteId: String,
        location: Location,
        sessionType: SessionType,
        startDateTime: String,
        endDateTime: String,
        staffId: Array<Long>
    ): BookableTimesResult {
        return try {
            val response = restService.getStaffBookableTimeRanges(
                siteId = siteId,
                locationId = location.id ?: 0,
                sessionTypeId = sessionType.id.toInt(),
                startDate = startDateTime,
                endDate = endDateTime,
                staffIds = staffId
            )
            
            val errors = response.errors
            if (!errors.isNullOrEmpty()) {
                when {
                    // ONLY_FOR_MEMBERS is checked before HOLIDAY, so a response containing both
                    // reports the members reason.
                    errors.any { it.contains(AppointmentBookableTimesErrors.ONLY_FOR_MEMBERS.value) } ->
                        BookableTimesResult.ReasonError(AppointmentBookableTimesErrors.ONLY_FOR_MEMBERS)
                    errors.any { it.contains(AppointmentBookableTimesErrors.HOLIDAY.value) } ->
                        BookableTimesResult.ReasonError(AppointmentBookableTimesErrors.HOLIDAY)
                    else -> {
                        // Errors matching neither known reason are ignored and the returned times
                        // are still mapped as Success.
                        BookableTimesResult.Success(response.toBookableTimes(location))
                    }
                }
            } else {
                BookableTimesResult.Success(response.toBookableTimes(location))
            }
        } catch (e: Exception) {
            // Network, HTTP and mapping failures all collapse into Error with the exception
            // message.
            BookableTimesResult.Error(e.message)
        }
    }
}
