package repository

import com.weldaza.fma.core.domain.SignatureData
import com.weldaza.fma.core.domain.SubscriberClientId
import results.UploadResult

/** The site's liability waiver, and the clients who have signed it. */
interface LiabilityWaiverRepository {
    suspend fun getLiabilityWaiver(siteId: String): SignatureData?

    suspend fun uploadSignature(subscriberClientId: SubscriberClientId, png: ByteArray): UploadResult

    fun hasAgreed(subscriberClientId: SubscriberClientId): Boolean
}
