package com.weldaza.fma.feature.location.data

import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.ContractType
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.GymInfo2
import com.weldaza.fma.core.domain.OwnerSettings
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The owner's settings and locations (v4 white-label app API).
 */
interface LocationApi {
    @GET("v4/owners/{ownerId}/settings")
    suspend fun getGlobalSettings(@Path("ownerId") ownerId: Int): GlobalSettingsResponse

    /** 404 when the owner has no site settings. */
    @GET("v4/owners/{ownerId}/site")
    suspend fun getOwnerSettings(@Path("ownerId") ownerId: Int): Response<OwnerSettings>

    @GET("v4/locations")
    suspend fun getLocations(@Query("ownerId") ownerId: Int): List<CatalogItem2>

    /** 404 when there is no such location. */
    @GET("v4/locations/{gymId}")
    suspend fun getLocation(@Path("gymId") gymId: Int): Response<GymInfo2>
}

/**
 * The global settings as the server sends them; the contract type is a name plus, for a fixed
 * studio, its id.
 */
data class GlobalSettingsResponse(
    val accountEnabled: Boolean,
    val signedInRequired: Boolean,
    val visitCountVisible: Boolean,
    val ftcEnabled: Boolean,
    val contractType: String?,
    val videoStudioId: Long?,
    val minimumAppVersion: Int,
    val latestAppVersion: Int,
) {
    fun toDomain() = GlobalSettings(
        accountEnabled = accountEnabled,
        signedInRequired = signedInRequired,
        visitCountVisible = visitCountVisible,
        isEnabled = ftcEnabled,
        contractType = when (contractType) {
            "UseSelectedLocation" -> ContractType.UseSelectedLocation
            "Studio" -> ContractType.Studio(checkNotNull(videoStudioId) { "Studio contract without a studio id" })
            else -> ContractType.Disabled
        },
        minimumAppVersion = minimumAppVersion,
        latestAppVersion = latestAppVersion,
    )
}
