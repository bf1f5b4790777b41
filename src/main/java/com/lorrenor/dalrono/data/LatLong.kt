/*
 * Holds a serializable pair of float coordinates, each null when absent.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class LatLong(
    var latitude: Float? = null,
    var longitude: Float? = null
)
