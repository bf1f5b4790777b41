package com.weldaza.fma.core.domain

import com.weldaza.fma.model.Appointment

/** How a booking ended: booked, refused for want of a pricing option, refused for its time, or failed. */
sealed class BookingResult {
    class Booked(val appointment: Appointment) : BookingResult()

    object PaymentRequired : BookingResult()

    object InvalidTime : BookingResult()

    /** The server's (or the error's) message; empty when there was none. */
    class BookingFailed(message: String?) : BookingResult() {
        val message: String = message.orEmpty()
    }
}
