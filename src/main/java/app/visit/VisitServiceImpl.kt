package app.visit

import app.network.api.AppointmentMetricsApi
import app.profile.api.DataSource2
import app.visit.metrics.ActivityEntity
import app.visit.metrics.MetricsDetailsEntity
import app.visit.metrics.MetricsEntity
import app.visit.metrics.MetricsSettings
import app.visit.metrics.VisitMetricsEntity
import app.visit.request.VisitParams
import app.visit.request.VisitQuery
import com.galrelor.fitmetrix.api.model.performancemetricsv2.AppointmentMetrics
import com.galrelor.fitmetrix.api.model.performancemetricsv2.AppointmentWithMetrics
import retrofit2.HttpException

/**
 * The client's appointments with their workout metrics, from `profile/{userId}/appointments-for-metrics`.
 * Nothing is cached, so every source reads the network.
 */
internal class VisitServiceImpl(private val api: AppointmentMetricsApi) : VisitService {

    override suspend fun fetchVisit(clientId: String, visitId: Long, requestParams: VisitParams?): MetricsEntity? =
        appointments(clientId, requestParams?.queryMap.orEmpty() + ("appointmentId" to visitId.toString()))
            .firstOrNull { it.appointmentId == visitId }
            ?.let(::toMetrics)

    override suspend fun fetchVisits(clientId: String, requestParams: VisitQuery?, source: DataSource2): List<VisitMetricsEntity> =
        appointments(clientId, requestParams?.queryMap.orEmpty()).map { appointment ->
            VisitMetricsEntity(
                appointmentId = appointment.appointmentId,
                externalId = appointment.externalId,
                startDateTime = appointment.startDateTime,
                endDateTime = appointment.endDateTime,
                hasMetrics = appointment.hasMetrics,
                name = appointment.name,
                siteId = appointment.siteId,
                metrics = toMetrics(appointment),
                activityEntity = ActivityEntity(appointment.activityTypeName, appointment.activityTypeId),
            )
        }

    private suspend fun appointments(clientId: String, query: Map<String, String>): List<AppointmentWithMetrics> {
        val response = api.fetchAppointmentsForMetrics(clientId, query)
        if (!response.isSuccessful) throw HttpException(response)
        return response.body().orEmpty()
    }

    private fun toMetrics(appointment: AppointmentWithMetrics): MetricsEntity? = appointment.metrics?.let {
        MetricsEntity(it.toDetails(), MetricsSettings(appointment.settings?.showTimeInZones ?: true))
    }

    private fun AppointmentMetrics.toDetails() = MetricsDetailsEntity(
        averagePower, averageSpeed, averageWATTS, averageHeartRate, deviceId, distance, heartRateBreakdown,
        interval, maxHeartRate, maxPower, maxSpeed, maxWATTS, minHeartRate, modifiedDateTimeUTC, participants,
        points, profileAppointMentId, profileId, pTP, rank, rpmBreakdown, speedBreakdown, totalCalories,
        wattsBreakdown,
        zone0Calories, zone0PTPTime, zone0RpmCalories, zone0RpmTime, zone0Time,
        zone1Calories, zone1PtpTime, zone1RpmCalories, zone1RpmTime, zone1Time,
        zone2Calories, zone2PtpTime, zone2RpmCalories, zone2RpmTime, zone2Time,
        zone3Calories, zone3PtpTime, zone3RpmCalories, zone3RpmTime, zone3Time,
        zone4Calories, zone4PtpTime, zone4RpmCalories, zone4RpmTime, zone4Time,
        zone5PtpTime,
    )
}
