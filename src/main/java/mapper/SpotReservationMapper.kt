package mapper

import com.galrelor.pickaspot.domain.ReservationResult
import com.galrelor.pickaspot.domain.SpotReservation

object SpotReservationMapper {
    /** A held spot shows as reserved; none leaves the reservation state empty. */
    fun toReservationState(reservation: SpotReservation?): ReservationResult? =
        reservation?.let { ReservationResult.Reserved(it.spotId) }
}
