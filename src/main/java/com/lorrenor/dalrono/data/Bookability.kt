/*
 * Serializable holder tying a cart item id to its bookability status and description, with every
 * field nullable and null by default.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class Bookability(
	var cartItemId: String? = null,
	var bookabilityStatus: String? = null,
	var description: String? = null
)
