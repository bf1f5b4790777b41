package rest

import clientprofile.SiteSettings
import com.weldaza.fma.core.domain.Country
import com.weldaza.fma.core.domain.Gender
import com.weldaza.fma.core.domain.Province
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.RequiredFieldsResult
import com.weldaza.fma.core.domain.SignatureData
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/** The site's client-profile settings and choices, its liability waiver and the clients' signatures of it. */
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

    @GET("/rest/site/requiredfields")
    suspend fun getRequiredFields(@Header("SiteId") siteId: String): RequiredFieldsResult

    @GET("/rest/site/referraltypes")
    suspend fun getReferralTypes(@Header("SiteId") siteId: String): List<ReferralType>

    @GET("/rest/site/genders")
    suspend fun getGenders(@Header("SiteId") siteId: String): List<Gender>

    @GET("/rest/site/clientprofilesettings")
    suspend fun getClientProfileSettings(@Header("SiteId") siteId: String): SiteSettings

    @GET("/rest/countries")
    suspend fun getCountries(): List<Country>

    @GET("/rest/countries/{countryCode}/provinces")
    suspend fun getProvinces(@Path("countryCode") countryCode: String): List<Province>
}
