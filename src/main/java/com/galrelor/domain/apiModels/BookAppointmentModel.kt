package com.galrelor.domain.apiModels

import com.galrelor.domain.TimeRange
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** One appointment to book: the session type, the staff member, its times, the client's notes and the add-ons chosen with it. */
class BookAppointmentModel(sessionTypeId: Int, staffId: Int, timeRange: TimeRange, notes: String, addOnIds: List<Int> = emptyList()) {
    @SerializedName("SessionTypeId")
    val sessionTypeId: Int = sessionTypeId

    @SerializedName("StaffId")
    val staffId: Int = staffId

    @SerializedName("StartDateTime")
    val startDateTime: String? = timeRange.start?.let(::format)

    @SerializedName("EndDateTime")
    val endDateTime: String? = timeRange.end?.let(::format)

    @SerializedName("Notes")
    val notes: String = notes

    @SerializedName("AddOnIds")
    val addOnIds: List<Int> = addOnIds

    private companion object {
        fun format(calendar: Calendar): String =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = calendar.timeZone }.format(calendar.time)
    }
}
