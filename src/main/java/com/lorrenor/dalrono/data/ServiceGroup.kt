/*
 * Serializable pair of an optional group id and label.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class ServiceGroup(
    val id: String? = null,
    val label: String? = null,
)
