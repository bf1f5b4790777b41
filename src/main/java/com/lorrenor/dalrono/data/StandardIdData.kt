package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

/**
 * A legacy id turned into a platform standard id; sourceKey names the kind of id
 * (a StandardIdSourceKeys key).
 */
@Serializable
data class StandardIdData(
    val sourceKey: String? = null,
    val standardId: String? = null,
)
