package com.galrelor.pickaspot.ui.result

/** What the spot picker answers. */
sealed class PickASpotResult {
    /** The user chose a spot; it is held for the booking that follows. */
    data class Reserved(val reservationId: String, val spotId: String) : PickASpotResult()

    /** No spot was free; the booking goes on without one. */
    object Full : PickASpotResult()

    object Cancelled : PickASpotResult()
}
