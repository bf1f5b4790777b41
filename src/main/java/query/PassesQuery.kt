package query

import com.weldaza.fma.core.domain.PassesSortOrderEntity
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/**
 * A page of the user's passes at [siteId]: only those still running when [isExpiringOnly], ordered
 * by [sort] (each field with true for ascending).
 */
data class PassesQuery(
    val userId: IdentityUserId?,
    val siteId: Set<SiteId>,
    val offset: Int,
    val isExpiringOnly: Boolean,
    val limit: Int,
    val sort: List<Pair<PassesSortOrderEntity, Boolean>>,
)
