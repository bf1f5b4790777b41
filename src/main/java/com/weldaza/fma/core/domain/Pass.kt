package com.weldaza.fma.core.domain

import java.time.LocalDate

/** One of the user's passes: classes [remaining] (null for unlimited) until [expirationDate]. */
data class Pass(
    val id: String,
    val name: String,
    val siteId: SiteId,
    val remaining: Int?,
    val expirationDate: LocalDate?,
    val isActive: Boolean,
)
