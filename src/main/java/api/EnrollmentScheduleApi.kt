package api

import com.galrelor.connect.api.model.GetEnrollmentScheduleResponse
import qo.f_2
import qo.i_2
import qo.s_2
import retrofit2.Response

interface EnrollmentScheduleApi {
    /**
     * The path segment is filled from classScheduleId; siteId is sent with the request, not in the
     * path.
     */
    @f_2("Enrollment/{classScheduleId}/Schedule")
    suspend fun getEnrollmentSchedule(
        @i_2("siteId") siteId: String,
        @s_2("classScheduleId") classScheduleId: String
    ): Response<GetEnrollmentScheduleResponse>
}
