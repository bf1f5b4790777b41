/*
 * Serializable pair of a guest id and cart item id, each nullable and defaulting to null.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class GuestItems(
    var guestId: String? = null,
    var cartItemId: String? = null
)
