package app.profile.api

import com.weldaza.fma.core.domain.SubscriberInfo

/**
 * The site id is a String here, unlike the typed SiteId used elsewhere.
 */
interface SubscriberInfoRepository {
    suspend fun getSubscriberInfo(
        siteId: String,
        source: DataSource2? = null
    ): SubscriberInfo
}
