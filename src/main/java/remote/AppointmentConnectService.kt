package remote

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/** The user (Connect) API's appointment visits: read one, cancel one. */
interface AppointmentConnectService {

    @GET("User/{userId}/Appointment/{visitId}")
    suspend fun getAppointment(
        @Header("SiteId") siteId: String,
        @Path("visitId") visitId: String,
        @Path("userId") userId: String,
    ): AppointmentVisitResponse

    @DELETE("User/{userId}/Appointment/{visitId}")
    suspend fun cancelAppointment(
        @Header("SiteId") siteId: String,
        @Path("visitId") visitId: String,
        @Path("userId") userId: String,
    ): Response<Unit>
}
