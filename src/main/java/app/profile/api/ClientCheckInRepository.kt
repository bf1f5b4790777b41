/*
 * Looks up a subscriber client's check-in id at a given site; the source is optional and defaults
 * to null.
 */
package app.profile.api

import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import com.weldaza.fma.core.domain.SubscriberClientId

interface ClientCheckInRepository {
    suspend fun getSubscriberClientCheckInId(
        clientId: SubscriberClientId,
        siteId: SiteId,
        source: DataSource2? = null,
    ): SubscriberClientCheckInId
}
