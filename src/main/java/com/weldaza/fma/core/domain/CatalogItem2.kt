package com.weldaza.fma.core.domain

/**
 * A studio location the app offers: [id] is the app's location (gym) id, [siteId] the business it
 * belongs to and [locationId] the location's number within that business.
 */
data class CatalogItem2(
    val id: Long,
    val siteId: Long,
    val locationId: Long = id,
    val name: String,
    val address: String? = null,
    val city: String? = null,
    val country: String? = null,
    val area: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
)
