package subscriberclient

import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** Whose client profile to read at which site; isLocal reads only what is cached. */
data class GetSubscriberClientProfileParam(
    val identityUserId: IdentityUserId,
    val siteId: SiteId,
    val selfRequester: Boolean = false,
    val isLocal: Boolean = false,
)
