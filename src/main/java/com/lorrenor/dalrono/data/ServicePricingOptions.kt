/*
 * Serializable record that ties a service and a cart item to a list of pricing option strings.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class ServicePricingOptions(
    var serviceId: String? = null,
    var cartItemId: String? = null,
    var pricingOptions: ArrayList<String> = arrayListOf()
)
