package com.galrelor.android.api.sales.model

/** An error body of the sales API (problem details): what went wrong, in a line and in full. */
data class MBApiErrorResponse(
    val type: String? = null,
    val title: String? = null,
    val status: Int? = null,
    val detail: String? = null,
)
