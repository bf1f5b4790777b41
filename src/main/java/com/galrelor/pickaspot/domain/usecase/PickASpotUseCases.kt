package com.galrelor.pickaspot.domain.usecase

import com.galrelor.pickaspot.api.PickASpotApi
import com.galrelor.pickaspot.domain.ReservationResult
import com.galrelor.pickaspot.domain.SpotIds
import com.galrelor.pickaspot.domain.SpotMap
import com.galrelor.pickaspot.domain.SpotReservation
import com.galrelor.pickaspot.ui.param.ClassConfiguration
import com.weldaza.fma.core.domain.ClassEntity
import retrofit2.HttpException
import spots.PickASpotConfig

private fun api(): PickASpotApi = checkNotNull(PickASpotConfig.api) { "PickASpotConfig.initialize must run first" }

private fun PickASpotApi.SpotReservationResponse.toReservation() = SpotReservation(reservationId, spotId, visitId)

/** Whether the class's room is booked by spot. */
class IsPickASpotClass {
    operator fun invoke(classEntity: ClassEntity): Boolean = classEntity.isPickASpot
}

/** The room's spots for a class. */
class GetSpotMap {
    suspend operator fun invoke(configuration: ClassConfiguration): SpotMap =
        SpotMap(api().getSpots(configuration.classInstanceId).spots.orEmpty().map {
            SpotMap.Spot(it.id, it.label ?: it.id, it.taken == true)
        })
}

/** The user's spot for a class, or how many spots are left. */
class GetReservation(private val getSpotMap: GetSpotMap) {
    suspend operator fun invoke(configuration: ClassConfiguration): ReservationResult {
        configuration.visitId?.let { visitId ->
            forVisit(visitId.toString(), configuration.classLocation)?.let { return ReservationResult.Reserved(it.spotId) }
        }
        val free = getSpotMap(configuration).freeSpots.size
        return if (free > 0) ReservationResult.Available(free) else ReservationResult.Full
    }

    /** The spot held by a visit; null when it holds none. */
    suspend fun forVisit(visitId: String, classLocation: Long): SpotReservation? = try {
        api().getVisitReservation(visitId).toReservation()
    } catch (e: HttpException) {
        if (e.code() == 404) null else throw e
    }
}

/** Reserves the spot of a booked visit. */
class ConfirmReservation {
    suspend fun reserveSpot(
        className: String,
        spotId: String,
        classInstanceId: Long,
        classLocation: Long,
        clientId: String,
        visitId: SpotIds,
    ): SpotReservation = api().reserve(
        PickASpotApi.ReserveSpotRequest(classInstanceId, classLocation, visitId.value, spotId, clientId, className)
    ).toReservation()

    /** Lets the service pick a free spot. */
    suspend fun reserveWithoutSpot(className: String, classLocation: Long, visitId: SpotIds): SpotReservation =
        api().reserve(PickASpotApi.ReserveSpotRequest(0, classLocation, visitId.value, null, null, className)).toReservation()
}
