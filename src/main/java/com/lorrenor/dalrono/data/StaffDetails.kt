/*
 * Serializable staff record in which every field is nullable and defaults to null.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class StaffDetails(
    var id: String? = null,
    var displayLabel: String? =null,
    var gender: String? = null,
    var avatar: String? = null,
    var bio: String? = null
)
