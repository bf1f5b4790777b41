package com.galrelor.fitmetrix.api.model.performancemetricsv2

import com.squareup.moshi.Json

/** One of the user's appointments that has performance metrics recorded. */
data class AppointmentWithMetrics(
    @Json(name = "appointmentId") val appointmentId: Long,
    @Json(name = "name") val name: String?,
    @Json(name = "startDateTime") val startDateTime: String?,
)
