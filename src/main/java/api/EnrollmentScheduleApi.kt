/*
 * Declares a Retrofit endpoint that fetches the schedule of one enrollment, addressed by class
 * schedule id in the path and site id in a header.
 */
package api

import com.galrelor.connect.api.model.GetEnrollmentScheduleResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface EnrollmentScheduleApi {
    @GET("Enrollment/{classScheduleId}/Schedule")
    suspend fun getEnrollmentSchedule(
        @Header("siteId") siteId: String,
        @Path("classScheduleId") classScheduleId: String
    ): Response<GetEnrollmentScheduleResponse>
}
