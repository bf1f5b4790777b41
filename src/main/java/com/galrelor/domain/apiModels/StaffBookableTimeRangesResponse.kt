package com.galrelor.domain.apiModels

import com.google.gson.annotations.SerializedName

/**
 * The bookable times of a session type at a location: staff ids map to the session types they give
 * and to their free ranges by day ("yyyy-MM-dd"); errors name why nothing can be booked (a holiday,
 * a members-only service).
 */
data class StaffBookableTimeRangesResponse(
    @SerializedName("Errors", alternate = ["errors"])
    val errors: List<String>? = null,
    @SerializedName("StaffAppointmentTypes", alternate = ["staffAppointmentTypes"])
    val staffAppointmentTypes: Map<String, List<StaffAppointmentType?>>? = null,
    @SerializedName("BookableTimeRanges", alternate = ["bookableTimeRanges"])
    val bookableTimeRanges: Map<String, Map<String, List<BookableTimeRange>?>?>? = null,
    @SerializedName("ActiveTimes", alternate = ["activeTimes"])
    val activeTimes: List<String>? = null,
)

/** A session type one staff member gives, with its length in minutes. */
data class StaffAppointmentType(
    @SerializedName("Id", alternate = ["id"])
    val id: Int? = null,
    @SerializedName("Duration", alternate = ["duration"])
    val duration: Int? = null,
)

/** A free range of one staff member, "yyyy-MM-dd'T'HH:mm:ss" in the studio's local time. */
data class BookableTimeRange(
    @SerializedName("StartDateTime", alternate = ["startDateTime"])
    val startDateTime: String? = null,
    @SerializedName("EndDateTime", alternate = ["endDateTime"])
    val endDateTime: String? = null,
)
