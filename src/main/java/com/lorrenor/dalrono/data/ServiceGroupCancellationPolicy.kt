/*
 * Serializable cancellation settings for the service group named by serviceGroupId; each field is
 * nullable and decodes as null when absent.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class ServiceGroupCancellationPolicy(
    val serviceGroupId: String? = null,
    val earlyCancelOffsetMinutes: Int? = null,
    val consumerCancellationEnabled: Boolean? = null,
    val lateCancelCharges: Double? = null,
    val noShowCharges: Double? = null,
)
