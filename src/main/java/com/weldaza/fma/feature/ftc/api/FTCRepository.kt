package com.weldaza.fma.feature.ftc.api

import com.galrelor.android.api.clients.model.FTCImageUrlRequest
import com.galrelor.android.api.clients.model.FTCImageUrlResponse
import com.galrelor.android.api.clients.model.FTCUploadConfirmationRequest

/**
 * Both calls are scoped to one subscriber and one contract.
 */
interface FTCRepository {

    /**
     * Fetches a presigned URL for the given request.
     *
     * @param request the request body.
     */
    suspend fun fetchPreSignedURL(
        subscriberId: String,
        contractId: String,
        request: FTCImageUrlRequest,
    ): FTCImageUrlResponse

    /**
     * Confirms a successful image upload.
     *
     * @param request the request body.
     */
    suspend fun confirmUpload(
        subscriberId: String,
        contractId: String,
        request: FTCUploadConfirmationRequest,
    ): Boolean
}
