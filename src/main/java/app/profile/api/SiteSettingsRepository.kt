/*
 * Reads per-site data by Int site id: signature data, which may be null, along with required
 * fields and referral types.
 */
package app.profile.api

import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.RequiredFieldsResult
import com.weldaza.fma.core.domain.SignatureData

interface SiteSettingsRepository {
    suspend fun getSiteSettings(siteId: Int): SignatureData?
    suspend fun getSiteInfo(siteId: Int): RequiredFieldsResult
    suspend fun getSiteLocations(siteId: Int): List<ReferralType>
}
