/*
 * Reads a site's liability waiver, uploads a signature image and records agreement locally.
 * Uploads go through UsersRestApi. An HTTP 409 or a successful response marks the client as agreed
 * in the DAO, and hasAgreed reads that DAO state back without a network call.
 */
package com.weldaza.fma.core.data

import com.weldaza.fma.core.data.cache.LiabilityWaiverAgreementStateDao
import com.weldaza.fma.core.domain.SignatureData
import com.weldaza.fma.core.domain.SubscriberClientId
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import repository.LiabilityWaiverRepository
import rest.UsersRestApi
import results.UploadResult

class LiabilityWaiverRepositoryImpl(
    private val usersRestApi: UsersRestApi,
    private val liabilityWaiverAgreementStateDao: LiabilityWaiverAgreementStateDao
) : LiabilityWaiverRepository {

    override suspend fun getLiabilityWaiver(siteId: String): SignatureData? = usersRestApi.getLiabilityWaiver(siteId)

    override suspend fun uploadSignature(subscriberClientId: SubscriberClientId, png: ByteArray): UploadResult {
        // The site id is sent as its string form, and the PNG bytes are sent as an image/png
        // request body.
        val response = usersRestApi.uploadLiabilityWaiverSignature(
            subscriberClientId.siteId.toString(), subscriberClientId.value, png.toRequestBody("image/png".toMediaType()),
        )
        // The else branch returns from the function itself, so the .also below runs only for
        // Completed or Success. A failed upload, for example a 500, leaves the DAO's agreement
        // state untouched.
        return when {
            // A 409 maps to Completed, not Failure, and it is also stored as agreed.
            response.code() == 409 -> UploadResult.Completed
            response.isSuccessful -> UploadResult.Success
            else -> return UploadResult.Failure(IllegalStateException("Waiver upload failed: ${response.code()}"))
        }.also { liabilityWaiverAgreementStateDao.setAgreed(subscriberClientId) }
    }

    override fun hasAgreed(subscriberClientId: SubscriberClientId): Boolean =
        liabilityWaiverAgreementStateDao.hasAgreed(subscriberClientId)
}
