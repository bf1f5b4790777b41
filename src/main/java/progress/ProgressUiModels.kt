package progress

import androidx.compose.ui.graphics.Color
import com.galrelor.progresstracking.ui.state.ClientRankStatus

/** Classes attended toward the next rank in one program. */
data class ClassCountStats(
    val classCount: Int,
    val requiredClassCount: Int,
    val classCountLabel: String,
    val brandColor: Color,
)

data class RankBadgeUi(
    val backgroundColor: Color?,
    val rankName: String?,
    val badgeColor: Color?,
)

data class ProfileUiState(
    val name: String,
    val rankBadge: RankBadgeUi?,
    val classCountStats: ClassCountStats,
    val rankNumber: Int,
    val status: ClientRankStatus,
)
