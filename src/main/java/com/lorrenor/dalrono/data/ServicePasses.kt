/*
 * Serializable list of pass strings for a service and cart item; passes defaults to empty, not
 * null.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class ServicePasses(
    val serviceId: String? = null,
    val cartItemId: String? = null,
    val passes: ArrayList<String> = arrayListOf()
)
