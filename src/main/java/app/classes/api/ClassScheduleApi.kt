package app.classes.api

import booking.BookClassRequest
import com.galrelor.domain.apiModels.ClassTypeResponse
import retrofit2.Response
import retrofit2.http.Body as BodyParam
import retrofit2.http.DELETE as HttpDelete
import retrofit2.http.GET as HttpGet
import retrofit2.http.Header as HeaderParam
import retrofit2.http.POST as HttpPost
import retrofit2.http.Path as PathParam
import retrofit2.http.Query as QueryParam

/**
 * Retrofit interface built to handle end points relating to the schedule of available classes.
 */
interface ClassScheduleApi {

    /**
     * Gets a list of unfiltered classes.
     *
     * @param site - <optional> SiteId associated with the content returned from the API.
     */
    @HttpGet("/rest/class")
    suspend fun getClasses(@HeaderParam("SiteId") site: String?, @QueryParam("userId") userId: String, @QueryParam("id") classId: String?): Response<List<ClassTypeResponse>>

    /**
     * Gets a list of classes with various filters.
     *
     * @param site - <optional> SiteId associated with the content returned from the API.
     * @param locationId - <optional> Location ID of the classes.
     * @param count - <optional> Maximum number of classes to return.
     * @param programIds - <optional> Set of programs to filter classes by.
     * @param startRange - <optional> Start range of the classes.
     * @param endRange - <optional> End range of the classes.
     * @param includeRelatedPrograms - Indicator for including the related programs in the response.
     */
    @HttpGet("/rest/class")
    suspend fun getClassesFiltered(
        @HeaderParam("SiteId") site: String?,
        @QueryParam("locationId") locationId: String?,
        @QueryParam("userId") userId: String?,
        @QueryParam("count") count: Int?,
        @QueryParam("programIds") programIds: List<Int>?,
        @QueryParam("startRange") startRange: String?,
        @QueryParam("endRange") endRange: String?,
        @QueryParam("includeRelatedPrograms") includeRelatedPrograms: Boolean
    ): Response<List<ClassTypeResponse>>

    /**
     * Adds the user to the waitlist of a specific class.
     *
     * @param site - <optional> SiteId associated with the content returned from the API.
     * @param userId - The consumer's online User ID.
     * @param bookClassRequest - Request body for the class.
     */
    @HttpPost("/rest/user/{userId}/waitlist")
    suspend fun addToWaitlist(
        @HeaderParam("SiteId") site: String?,
        @PathParam("userId") userId: String,
        @BodyParam bookClassRequest: BookClassRequest
    ): Response<Unit>

    /**
     * Books the user for a specific class.
     *
     * @param site - <optional> SiteId associated with the content returned from the API.
     * @param userId - The consumer's online User ID.
     * @param bookClassRequest - Request body for the class to book.
     */
    @HttpPost("/rest/user/{userId}/visits?checkVerified=true")
    suspend fun bookClass(
        @HeaderParam("SiteId") site: String?,
        @PathParam("userId") userId: String,
        @BodyParam bookClassRequest: BookClassRequest
    ): Response<Unit>

    /**
     * Cancels the user's visit with the given visit id.
     * @param site - <optional> SiteId associated with the content returned from the API.
     * @param userId - The consumer's online User ID.
     * @param visitId - The identifier for the user's visit that is to be canceled.
     */
    @HttpDelete("rest/user/{userId}/visits/{visitId}")
    suspend fun cancelVisit(@HeaderParam("SiteId") site: String?, @PathParam("userId") userId: String, @PathParam("visitId") visitId: String)

    /**
     * Removes the user's waitlist entry with the given visit id.
     * @param site - <optional> SiteId associated with the content returned from the API.
     * @param userId - The consumer's online User ID.
     * @param visitId - The identifier for the waitlist entry that is to be removed.
     */
    @HttpDelete("rest/user/{userId}/waitlist/{visitId}")
    suspend fun removeFromWaitlist(
        @HeaderParam("SiteId") site: String?,
        @PathParam("userId") userId: String,
        @PathParam("visitId") visitId: String
    )

    /**
     * Checks the user in to their visit.
     * @param site - <optional> SiteId associated with the content returned from the API.
     * @param userId - The consumer's online User ID.
     * @param visitId - The identifier for the user's visit.
     */
    @HttpPost("/rest/user/{userId}/visits/{visitId}/checkin")
    suspend fun checkIn(@HeaderParam("SiteId") site: String?, @PathParam("userId") userId: String, @PathParam("visitId") visitId: String)
}
