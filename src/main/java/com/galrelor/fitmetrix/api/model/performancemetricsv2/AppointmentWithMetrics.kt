package com.galrelor.fitmetrix.api.model.performancemetricsv2

/**
 * One of the client's appointments as `profile/{userId}/appointments-for-metrics` returns it: the
 * class or session, its activity type, and the workout figures recorded for it (null when the
 * client wore no device). Absent keys take the defaults.
 */
data class AppointmentWithMetrics(
    val appointmentId: Long? = null,
    val externalId: String? = null,
    val startDateTime: String? = null,
    val endDateTime: String? = null,
    val hasMetrics: Boolean? = null,
    val name: String? = null,
    val siteId: Long = 0,
    val activityTypeName: String? = null,
    val activityTypeId: Int? = null,
    val metrics: AppointmentMetrics? = null,
    val settings: AppointmentMetricsSettings? = null,
)

/** How the facility shows the figures: whether time in heart-rate zones is shown. */
data class AppointmentMetricsSettings(val showTimeInZones: Boolean = true)

/** The workout figures of one appointment; the breakdowns are samples taken every [interval] seconds. */
data class AppointmentMetrics(
    val averagePower: Double = 0.0,
    val averageSpeed: Double = 0.0,
    val averageWATTS: Double = 0.0,
    val averageHeartRate: Int = 0,
    val deviceId: Int = 0,
    val distance: Double = 0.0,
    val heartRateBreakdown: List<String> = emptyList(),
    val interval: Int = 0,
    val maxHeartRate: Int = 0,
    val maxPower: Double = 0.0,
    val maxSpeed: Double = 0.0,
    val maxWATTS: Double = 0.0,
    val minHeartRate: Int = 0,
    val modifiedDateTimeUTC: String? = null,
    val participants: Int = 0,
    val points: Int = 0,
    val profileAppointMentId: Int = 0,
    val profileId: Int = 0,
    val pTP: Int = 0,
    val rank: Int = 0,
    val rpmBreakdown: List<String> = emptyList(),
    val speedBreakdown: List<String> = emptyList(),
    val totalCalories: Int = 0,
    val wattsBreakdown: List<String> = emptyList(),
    val zone0Calories: Int = 0,
    val zone0PTPTime: Int = 0,
    val zone0RpmCalories: Int = 0,
    val zone0RpmTime: Long = 0,
    val zone0Time: Double = 0.0,
    val zone1Calories: Int = 0,
    val zone1PtpTime: Int = 0,
    val zone1RpmCalories: Int = 0,
    val zone1RpmTime: Long = 0,
    val zone1Time: Double = 0.0,
    val zone2Calories: Int = 0,
    val zone2PtpTime: Int = 0,
    val zone2RpmCalories: Int = 0,
    val zone2RpmTime: Long = 0,
    val zone2Time: Double = 0.0,
    val zone3Calories: Int = 0,
    val zone3PtpTime: Int = 0,
    val zone3RpmCalories: Int = 0,
    val zone3RpmTime: Long = 0,
    val zone3Time: Double = 0.0,
    val zone4Calories: Int = 0,
    val zone4PtpTime: Int = 0,
    val zone4RpmCalories: Int = 0,
    val zone4RpmTime: Long = 0,
    val zone4Time: Double = 0.0,
    val zone5PtpTime: Int = 0,
)
