package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class PassDetails(
    val id: String? = null,
    val name: String? = null,
    val remaining: Int? = null,
)
