package rest

import com.weldaza.fma.core.domain.SignatureData
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/** The site's liability waiver and the clients' signatures of it. */
interface UsersRestApi {
    @GET("/rest/site/liabilitywaiver")
    suspend fun getLiabilityWaiver(@Header("SiteId") siteId: String): SignatureData

    /** The signature as a PNG image; 409 when the client has signed already. */
    @POST("/rest/client/{clientId}/liabilitywaiver")
    suspend fun uploadLiabilityWaiverSignature(
        @Header("SiteId") siteId: String,
        @Path("clientId") clientId: String,
        @Body png: RequestBody,
    ): Response<Unit>
}
