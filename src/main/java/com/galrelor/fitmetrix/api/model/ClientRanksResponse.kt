/*
 * Holds one page of client ranks and its paging details; each may be null.
 */
package com.galrelor.fitmetrix.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClientRanksResponse(
    @Json(name = "clientRanks")
    val clientRanks: List<ClientRank>?,
    @Json(name = "pagingInfo")
    val pagingInfo: PagingInfo?
)
