package com.galrelor.pickaspot.domain

/** Whether a pick-a-spot class has a spot for the user. */
sealed class ReservationResult {
    /** Spots are free. */
    data class Available(private val spots: Int) : ReservationResult() {
        fun availableSpots(): Int = spots
    }

    /** The user's visit holds this spot. */
    data class Reserved(val spotId: String) : ReservationResult()

    /** Every spot is taken. */
    object Full : ReservationResult()
}

/** The room's spots. */
data class SpotMap(val spots: List<Spot>) {
    data class Spot(val id: String, val label: String, val isTaken: Boolean)

    val freeSpots: List<Spot> get() = spots.filterNot { it.isTaken }
}

data class SpotReservation(val reservationId: String, val spotId: String, val visitId: String)

/** A visit's id as the pick-a-spot service knows it. */
data class SpotIds(val value: String) {
    companion object {
        fun isSame(first: String, second: String): Boolean = first == second
    }
}

/** The number of the spot shown to the user. */
data class SpotNumber(val value: String)

/** The id the pick-a-spot service knows a client by. */
data class BlazeSubscriberId(val value: String)

val BlazeSubscriberId.encodedId: String get() = value
