/*
 * Holds what the booking success bottom sheet shows. By default it has no destination and every
 * flag is false.
 */
package com.weldaza.fma.feature.book

data class BookingSuccessBottomSheetState(
    val type: BookingDestination? = null,
    val hideAddToCalendar: Boolean = false,
    val showInviteAFriend: Boolean = false,
    val isAppointmentReservation: Boolean = false
)
