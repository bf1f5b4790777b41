package com.galrelor.fitmetrix.api.model

import com.squareup.moshi.Json

/** One client's standing in one progress-tracking program. */
data class ClientRank(
    @Json(name = "id") val id: String?,
    @Json(name = "programId") val programId: String?,
    @Json(name = "rankId") val rankId: String?,
    @Json(name = "classCount") val classCount: Int?,
    @Json(name = "requiredClassCount") val requiredClassCount: Int?,
    @Json(name = "status") val status: String?,
    @Json(name = "rankInfo") val rankInfo: RankInfo?,
    @Json(name = "programInfo") val programInfo: ProgramInfo?,
)

data class RankInfo(
    @Json(name = "number") val number: Int?,
    @Json(name = "name") val name: String?,
    @Json(name = "color") val color: Color?,
    @Json(name = "pointsPerClass") val pointsPerClass: Int?,
    @Json(name = "duration") val duration: Int?,
    @Json(name = "classCount") val classCount: Int?,
    @Json(name = "badgeText") val badgeText: String?,
    @Json(name = "badge") val badge: Badge?,
)

data class Badge(@Json(name = "color") val color: Color?)

data class Color(@Json(name = "hex") val hex: String?, @Json(name = "name") val name: String?)

data class ProgramInfo(@Json(name = "programId") val programId: String?, @Json(name = "programName") val programName: String?)
