package businesslink

import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** The link of a user to their client record at a site; useCache allows the last one read. */
data class UserBusinessLinkRequest(
    val userId: IdentityUserId,
    val siteId: SiteId,
    val useCache: Boolean = false,
)
