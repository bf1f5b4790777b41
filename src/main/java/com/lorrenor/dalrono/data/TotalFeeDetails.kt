/*
 * Serializable fee entry holding key, name, extended description and amount; absent keys decode as
 * null.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class TotalFeeDetails(
    var key: String? = null,
    var name: String? = null,
    var extendedDescription: String? = null,
    var amount: Double? = null
)
