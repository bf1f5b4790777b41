/*
 * Converts the API client rank, its rank info and colors into domain objects field by field. Only
 * colors are transformed: each non-null hex goes through expandShortHexColor. A null hex, color,
 * badge or rank info stays null. Program info is carried over as is.
 */
package profile

import com.weldaza.fma.feature.profile.domain.ClientRankEntity
import com.weldaza.fma.feature.profile.domain.ClientRankInfo
import com.weldaza.fma.feature.profile.domain.ColorInfo
import com.galrelor.fitmetrix.api.model.ClientRank
import com.galrelor.fitmetrix.api.model.Color
import com.galrelor.fitmetrix.api.model.RankInfo

// Expands a shorthand "#RGB" color to "#RRGGBB".
private fun expandShortHexColor(hex: String): String {
    // Only four-character strings are rewritten, e.g. "#a1F" becomes "#aa11FF". A four-character
    // string without that pattern, or any other length such as "#aabbcc", is returned unchanged.
    return if (hex.length == 4) {
        hex.replace(Regex("#([0-9a-fA-F])([0-9a-fA-F])([0-9a-fA-F])"), "#$1$1$2$2$3$3")
    } else {
        hex
    }
}

private fun Color.toDomainColor(): ColorInfo = ColorInfo(
    hex = hex?.let { expandShortHexColor(it) },
    name = name,
)

private fun RankInfo.toDomainRank(): ClientRankInfo =
    ClientRankInfo(
        number = number,
        color = color?.toDomainColor(),
        pointsPerClass = pointsPerClass,
        duration = duration,
        name = name,
        classCount = classCount,
        badgeText = badgeText,
        badgeColor = badge?.color?.toDomainColor(),
    )

fun ClientRank.toDomainProfile(): ClientRankEntity =
    ClientRankEntity(
        id = id,
        programId = programId,
        rankId = rankId,
        requiredClassCount = requiredClassCount,
        classCount = classCount,
        status = status,
        rankInfo = rankInfo?.toDomainRank(),
        programInfo = programInfo,
    )
