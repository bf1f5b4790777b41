package com.galrelor.domain.apiModels

import com.google.gson.annotations.SerializedName

/**
 * The answer to a booking: the booked appointments by id, the appointments sent as requests (when
 * the studio confirms them later), or the messages that say why nothing was booked.
 */
data class AppointmentBookedResponse(
    @SerializedName("Appointments", alternate = ["appointments"])
    val appointments: Map<String, AppointmentModel>? = null,
    @SerializedName("Requests", alternate = ["requests"])
    val requests: List<AppointmentModel>? = null,
    @SerializedName("ErrorMessages", alternate = ["errorMessages"])
    val errorMessages: List<String> = emptyList(),
)

/** A booked (or requested) appointment; times are "yyyy-MM-dd'T'HH:mm:ss" in studio time. */
data class AppointmentModel(
    @SerializedName("Id", alternate = ["id"])
    val id: Long = 0,
    @SerializedName("SiteId", alternate = ["siteId"])
    val siteId: Int? = null,
    @SerializedName("LocationId", alternate = ["locationId"])
    val locationId: Int? = null,
    @SerializedName("LocationName", alternate = ["locationName"])
    val locationName: String? = null,
    @SerializedName("SessionTypeId", alternate = ["sessionTypeId"])
    val sessionTypeId: Int? = null,
    @SerializedName("SessionTypeName", alternate = ["sessionTypeName"])
    val sessionTypeName: String? = null,
    @SerializedName("StaffId", alternate = ["staffId"])
    val staffId: Long? = null,
    @SerializedName("StaffFirstName", alternate = ["staffFirstName"])
    val staffFirstName: String? = null,
    @SerializedName("StaffLastName", alternate = ["staffLastName"])
    val staffLastName: String? = null,
    @SerializedName("StartDateTime", alternate = ["startDateTime"])
    val startDateTime: String? = null,
    @SerializedName("EndDateTime", alternate = ["endDateTime"])
    val endDateTime: String? = null,
    @SerializedName("Notes", alternate = ["notes"])
    val notes: String? = null,
)
