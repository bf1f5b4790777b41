package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class Membership(
    val id: String? = null,
    val name: String? = null,
)
