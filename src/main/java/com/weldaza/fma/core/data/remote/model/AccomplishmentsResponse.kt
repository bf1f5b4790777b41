package com.weldaza.fma.core.data.remote.model

/**
 * The user's accomplishments with the owner: classes signed in to and the first visit's date.
 */
data class AccomplishmentsResponse(
    val signedInClassVisitCount: Int,
    val firstVisitDate: String?,
)
