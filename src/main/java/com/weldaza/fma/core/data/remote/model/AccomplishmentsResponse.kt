package com.weldaza.fma.core.data.remote.model

/**
 * The user's accomplishments with the owner: classes signed in to and the first and latest visits' dates.
 */
data class AccomplishmentsResponse(
    val signedInClassVisitCount: Int,
    val firstVisitDate: String?,
    val lastVisitDate: String? = null,
)
