/*
 * Serializable code-and-message pair for a booking error, with both fields null by default, and,
 * as a plain class, equality by identity.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
class BookingError(
	var code: String? = null,
	var message: String? = null
)
