package com.weldaza.fma.feature.ftc.api

import analytics.Analytics
import com.weldaza.fma.feature.ftc.FTCOperationHandler
import com.galrelor.android.api.clients.model.FTCUploadConfirmationRequest
import logging.AppLogger
import upload.UploadMetadata

/**
 * Service for handling FTC confirmation operations.
 */
internal class FTCConfirmationService(
    private val repository: FTCRepository
) {
    private val logTag = "FTCAuditLogs"

    /**
     * Confirms the upload of a ZIP file
     */
    suspend fun confirmUpload(metadata: UploadMetadata, recordId: String): Boolean {
        // The whole request runs inside the handler under the confirmContractStatus event, and the
        // Boolean it returns is the handler's result, taken from the block's last line.
        return FTCOperationHandler.executeOperation(Analytics.EventName.confirmContractStatus, metadata, recordId) {
            // The upload and the client's contract are always reported as done. The cart ID
            // travels only as a metadata field.
            val confirmationRequest = FTCUploadConfirmationRequest(
                mbUserId = metadata.userId,
                recordId = recordId,
                orderId = metadata.orderId,
                uploadSuccessful = true,
                verifiedClientContract = true,
                metadata = mapOf("cartId" to metadata.cartId)
            )

            val success = repository.confirmUpload(
                subscriberId = metadata.subscriberId,
                contractId = metadata.contractId,
                request = confirmationRequest
            )

            // A false result from the repository is logged and returned, not thrown, so the caller
            // has to check the Boolean.
            val statusMessage = if (success) "Upload confirmation successful" else "Upload confirmation failed"
            AppLogger.log(logTag, "$statusMessage for cart: ${metadata.cartId}")
            success
        }
    }
}
