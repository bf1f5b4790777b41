package com.weldaza.fma.core.domain

/**
 * A studio's site id. Repositories read it as [value]; the clients API reads it as [id].
 */
data class SiteId(val value: String) {
    val id: String get() = value

    companion object {
        fun fromString(siteId: String?): SiteId = SiteId(siteId.orEmpty())
    }
}
