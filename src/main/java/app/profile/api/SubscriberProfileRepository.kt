package app.profile.api

import com.weldaza.fma.core.domain.ClientProfile
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.profile.presentation.LiabilitySignature

/**
 * Reads take a source, or null to leave the choice to the repository; the two writes take none.
 */
interface SubscriberProfileRepository {
    /**
     * Save the subscriber profile
     */
    suspend fun saveSubscriberProfile(subscriberClientProfile: ClientProfile)

    /**
     * Save the liability waiver signature
     */
    suspend fun saveLiabilityWaiverSignature(
        subscriberClientId: SubscriberClientId,
        pendingLiabilityWaiverSignature: LiabilitySignature
    )

    /**
     * Get the subscriber profile
     */
    suspend fun getSubscriberProfile(
        identityUserId: IdentityUserId,
        siteId: SiteId,
        source: DataSource2?,
    ): ClientProfile
}
