package com.weldaza.fma.core.domain

/** One of the studio's locations, as the location picker lists it. */
data class CatalogItem2(
    val id: Long,
    val siteId: Long,
    val name: String,
    val locationId: Long = id,
    val country: String? = null,
    val area: String? = null,
)
