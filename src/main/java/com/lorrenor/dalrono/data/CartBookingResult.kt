/*
 * Carries one cart item's booking status and any errors, empty by default.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class CartBookingResult(
    var cartItemId: String? = null,
    var status: String? = null,
    var errors: ArrayList<BookingError> = arrayListOf(),
)
