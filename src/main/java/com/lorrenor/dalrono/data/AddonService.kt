/*
 * Serializable pair of nullable cart item ids, both defaulting to null.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class AddonService(
    var addonCartItemId: String? = null,
    var serviceCartItemId: String? = null
)
