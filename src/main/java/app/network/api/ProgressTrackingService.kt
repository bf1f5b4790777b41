/*
 * Declares a Retrofit endpoint for one client's ranks. siteId is sent as a request header, and
 * every other argument is sent as a query parameter.
 */
package app.network.api

import com.galrelor.fitmetrix.api.model.ClientRanksResponse
import com.galrelor.fitmetrix.api.model.param.ClientRankStatusParam
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface ProgressTrackingService {
    /**
     * A caller that omits the last three arguments asks for ranks of all statuses, page 1, with 20
     * per page.
     */
    @GET("progresstracking/v1/clientRanks")
    suspend fun fetchClientRanks(
        @Header("siteId") siteId: String,
        @Query("ClientId") clientId: String,
        @Query("IncludeDetails") includeDetails: Boolean,
        @Query("Status") status: ClientRankStatusParam = ClientRankStatusParam.All,
        @Query("PageNumber") pageNumber: Int = 1,
        @Query("PageSize") pageSize: Int = 20
    ): Response<ClientRanksResponse>
}
