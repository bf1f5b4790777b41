/*
 * Serializable purchase data with optional bookWith and serviceCartId strings, both defaulting to
 * null.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class PurchaseItems(var bookWith: String? = null, var serviceCartId: String? = null)
