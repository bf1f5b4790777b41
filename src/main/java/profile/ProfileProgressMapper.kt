/*
 * Turns a client rank entity into profile UI state. The class-count summary takes a localized
 * label and brand color from Android resources. The rank badge's colors are parsed from hex
 * strings. Missing values fall back to empty text, zero, or a null badge or color.
 */
package profile

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import com.weldaza.fma.feature.profile.domain.ClientRankEntity
import com.weldaza.fma.feature.profile.domain.ClientRankInfo
import com.weldaza.luckypunch36601.R
import com.galrelor.progresstracking.ui.state.ClientRankStatus
import progress.ClassCountStats
import progress.ProfileUiState
import progress.RankBadgeUi

fun buildClassCountStats(entity: ClientRankEntity, context: Context): ClassCountStats {
    // Null counts become 0 instead of being passed on as null.
    val classCount = entity.classCount ?: 0
    val requiredCount = entity.requiredClassCount ?: 0
    val label = context.getString(
        R.string.progress_tracking_class_count_label,
    )
    val brandColor = Color(ContextCompat.getColor(context, R.color.brandColor))

    return ClassCountStats(
        classCount = classCount,
        requiredClassCount = requiredCount,
        classCountLabel = label,
        brandColor = brandColor,
    )
}

private fun buildRankBadgeUi(clientRankInfo: ClientRankInfo): RankBadgeUi {
    return RankBadgeUi(
        backgroundColor = clientRankInfo.color?.let { Color(android.graphics.Color.parseColor(it.hex)) },
        rankName = clientRankInfo.name,
        badgeColor = clientRankInfo.badgeColor?.let { Color(android.graphics.Color.parseColor(it.hex)) },
    )
}

fun ClientRankEntity.buildProfileUiState(
    context: Context,
): ProfileUiState = ProfileUiState(
    name = programInfo?.programName ?: "",
    rankBadge = rankInfo?.let { buildRankBadgeUi(it) },
    classCountStats = buildClassCountStats(this, context),
    rankNumber = rankInfo?.number ?: 0,
    status = ClientRankStatus.Companion.getStatus(status ?: "")
)
