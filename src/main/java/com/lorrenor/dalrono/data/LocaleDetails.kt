package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class LocaleDetails(
    val currency: String? = null,
    val countryCode: String? = null,
    val timeZone: String? = null,
)
