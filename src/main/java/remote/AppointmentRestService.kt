package remote

import com.galrelor.domain.apiModels.AppointmentBookedResponse
import com.galrelor.domain.apiModels.AppointmentPricingOptionsResponse
import com.galrelor.domain.apiModels.BookAppointmentModel
import com.galrelor.domain.apiModels.StaffBookableTimeRangesResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The studio's REST appointment services: bookable times and booking. */
interface AppointmentRestService {

    /** The free ranges of the given staff (all staff when none is given) between the two dates. */
    @GET("rest/appointment/bookabletimes")
    suspend fun getStaffBookableTimeRanges(
        @Header("SiteId") siteId: String,
        @Query("locationId") locationId: Int,
        @Query("sessionTypeId") sessionTypeId: Int,
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String,
        @Query("staffIds") staffIds: Array<Long>,
    ): StaffBookableTimeRangesResponse

    /** Books the appointments for the user; test = true only checks that they could be booked. */
    @POST("rest/user/{userId}/locations/{locationId}/appointments")
    suspend fun bookAppointment(
        @Header("SiteId") siteId: String,
        @Path("locationId") locationId: String,
        @Path("userId") userId: String,
        @Query("test") test: Boolean?,
        @Body appointments: Array<BookAppointmentModel>,
    ): AppointmentBookedResponse

    /** The pricing options on sale for the session type and the user's passes that pay for it. */
    @GET("rest/user/{userId}/appointments/pricingoptions")
    suspend fun getPricingOptions(
        @Header("SiteId") siteId: String,
        @Path("userId") userId: String,
        @Query("sessionTypeId") sessionTypeId: Int,
    ): AppointmentPricingOptionsResponse
}
