/*
 * Serializable record that names a service by id, name and description.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class ServiceReference (
    var id: String? = null,
    var name: String? = null,
    var description: String? = null
)
