package com.galrelor.pickaspot.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The pick-a-spot service (choosing a spot in a class's room), reached through Retrofit.
 */
interface PickASpotApi {
    /** Where the service is: its base URL. */
    data class Environment(val baseUrl: String)

    /** The room's spots for one class, each free or taken. */
    @GET("classes/{classInstanceId}/spots")
    suspend fun getSpots(@Path("classInstanceId") classInstanceId: Long): SpotMapResponse

    /** The spot reserved for a visit; an error status when it has none. */
    @GET("visits/{visitId}/reservation")
    suspend fun getVisitReservation(@Path("visitId") visitId: String): SpotReservationResponse

    /** Reserves a spot for a booked visit; without a spotId the service picks a free one. */
    @POST("reservations")
    suspend fun reserve(@Body request: ReserveSpotRequest): SpotReservationResponse

    data class SpotMapResponse(val spots: List<SpotResponse>?)

    data class SpotResponse(val id: String, val label: String?, val taken: Boolean?)

    data class SpotReservationResponse(val reservationId: String, val spotId: String, val visitId: String)

    data class ReserveSpotRequest(
        val classInstanceId: Long,
        val locationId: Long,
        val visitId: String,
        val spotId: String?,
        val clientId: String?,
        val className: String?,
    )
}
