/*
 * Declares Retrofit suspend endpoints for a user's subscriber profile, class enrollments and
 * purchase history at a site. Every call sends the site id as a siteId header and the user id in
 * the path. Results arrive wrapped in Response, so HTTP error statuses are read from it instead of
 * being thrown.
 */
package api

import com.galrelor.connect.api.model.BookEnrollmentBody
import com.galrelor.connect.api.model.GetPurchaseHistoryResponse
import com.galrelor.connect.api.model.UserProfile
import java.util.Date
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface UserApi {

    @PUT("User/{userId}/Subscriber/{subscriberid}")
    suspend fun updateSubscriber(
        @Body body: UserProfile,
        @Header("siteId") siteId: String,
        @Path("subscriberid") subscriberId: String,
        @Path("userId") userId: String
    ): Response<Unit>

    @POST("User/{userId}/Enrollments")
    suspend fun enrollInClass(
        @Body body: BookEnrollmentBody,
        @Header("siteId") siteId: String,
        @Path("userId") userId: String
    ): Response<Unit>

    @GET("User/{userId}/Subscriber/{subscriberid}")
    suspend fun getSubscriber(
        @Header("siteId") siteId: String,
        @Path("subscriberid") subscriberId: String,
        @Path("userId") userId: String
    ): Response<UserProfile>

    /**
     * The Date queries are turned into strings by a converter factory registered on the Retrofit
     * instance, such as DateConverterFactory; without one Retrofit falls back to Date.toString().
     * sortDescending is sent as true unless the caller passes false.
     */
    @GET("User/{userId}/PurchaseHistory")
    suspend fun getPurchaseHistory(
        @Header("siteId") siteId: String,
        @Path("userId") userId: String,
        @Query("startDate") startDate: Date,
        @Query("endDate") endDate: Date,
        @Query("sortDescending") sortDescending: Boolean = true
    ): Response<List<GetPurchaseHistoryResponse>>
}
