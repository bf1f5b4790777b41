/*
 * Reads owner settings for a site id; the source is optional.
 */
package app.profile.api

import com.weldaza.fma.core.domain.OwnerSettings

interface SubscriberInfoRepository {
    suspend fun getSubscriberInfo(
        siteId: String,
        source: DataSource2? = null
    ): OwnerSettings
}
