/*
 * Serializable triple of identity id, service id and waitlist flag, each nullable and null unless
 * set.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class BookingSpecification(
	var identityId: String? = null,
	var serviceId: String? = null,
	var waitlist: Boolean? = null
)
