package com.weldaza.fma.core.domain

/**
 * A studio location the app offers: [id] is the app's location (gym) id, [siteId] the business it
 * belongs to and [locationId] the location's number within that business.
 */
data class CatalogItem2(
    val id: Long,
    val siteId: Long,
    val locationId: Long,
    val name: String,
    val address: String?,
    val city: String?,
    val country: String?,
    val area: String?,
    val latitude: Double?,
    val longitude: Double?,
)
