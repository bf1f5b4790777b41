/*
 * Declares a Retrofit endpoint that loads a user's appointments together with their metrics.
 * Retrofit generates the implementation from these annotations.
 */
package app.network.api

import com.galrelor.fitmetrix.api.model.performancemetricsv2.AppointmentWithMetrics
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Fetches and returns list of appointments for metrics by userId
 */
internal interface AppointmentMetricsApi {

    /**
     * userId is placed into the path, and each requestMap entry becomes one query parameter.
     */
    @GET("profile/{userId}/appointments-for-metrics")
    suspend fun fetchAppointmentsForMetrics(
        @Path("userId") userId: String,
        @QueryMap requestMap: Map<String, String>
    ): Response<List<AppointmentWithMetrics>>
}
