package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class LocationAddress(
    val line1: String? = null,
    val city: String? = null,
    val stateProvCode: String? = null,
    val postalCode: String? = null,
    val countryCode: String? = null,
)
