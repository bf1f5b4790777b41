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
            // A null contract name is sent as an empty string, and both image flags are always
            // true. The cart ID travels only as a template field.
            val confirmationRequest = FTCUploadConfirmationRequest(
                duration = metadata.duration,
                s3RecordId = recordId,
                contractName = metadata.contractName ?: "",
                hasCardImages = true,
                hasSignatureImage = true,
                selectedTemplateFields = mapOf("cartId" to metadata.cartId)
            )

            val success = repository.confirmUpload(
                siteId = metadata.siteId,
                clientId = metadata.clientId,
                confirmationRequest = confirmationRequest
            )

            // A false result from the repository is logged and returned, not thrown, so the caller
            // has to check the Boolean.
            val statusMessage = if (success) "Upload confirmation successful" else "Upload confirmation failed"
            AppLogger.log(logTag, "$statusMessage for cart: ${metadata.cartId}")
            success
        }
    }
}
