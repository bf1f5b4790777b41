/*
 * Gives a page's position within a paged result; all four counts must be present and non-null when
 * parsed.
 */
package com.galrelor.fitmetrix.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PagingInfo(
    @Json(name = "pageNumber")
    val pageNumber: Int,
    @Json(name = "pageSize")
    val pageSize: Int,
    @Json(name = "totalResults")
    val totalResults: Int,
    @Json(name = "totalPages")
    val totalPages: Int
)
