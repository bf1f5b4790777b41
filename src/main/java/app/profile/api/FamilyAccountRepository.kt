/*
 * Reads the business link of a user's family account at a site from a required, non-null source.
 */
package app.profile.api

import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.familyaccounts.domain.BusinessLink

interface FamilyAccountRepository {
    suspend fun getFamilyAccount(
        userId: IdentityUserId,
        siteId: SiteId,
        source: DataSource2
    ): BusinessLink
}
