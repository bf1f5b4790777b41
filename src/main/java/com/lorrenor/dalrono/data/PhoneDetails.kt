package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class PhoneDetails(
    val number: String? = null,
)
