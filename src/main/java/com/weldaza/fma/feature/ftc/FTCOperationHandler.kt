/*
 * Wraps a suspending operation so each run sends a STARTED breadcrumb and then a COMPLETED or
 * FAILED one, with the same status also written to an audit log. executeOperation calls logOutcome
 * around the operation, and logOutcome copies ids from the optional metadata and picks info or
 * error logging by whether an exception is present.
 */
package com.weldaza.fma.feature.ftc

import app.analytics.BreadCrumbLogger
import com.weldaza.fma.feature.ftc.logs.FTCBreadCrumbStatus
import logging.AppLogger
import upload.UploadMetadata

/**
 * Logs only operation outcome: STARTED, COMPLETED, FAILED.
 * No internal rule or step logs are emitted.
 */
internal object FTCOperationHandler {

    suspend fun <T> executeOperation(
        action: String,
        metadata: UploadMetadata?,
        recordId: String? = null,
        operation: suspend () -> T,
    ): T {
        logOutcome(
            action = action,
            status = FTCBreadCrumbStatus.STARTED,
            metadata = metadata,
            recordId = recordId,
            error = null,
        )

        // Exceptions are logged as FAILED and rethrown unchanged, so callers still see the
        // original failure; a coroutine CancellationException is an Exception and takes this path
        // too, while Errors skip the FAILED log.
        return try {
            val result = operation()
            logOutcome(
                action = action,
                status = FTCBreadCrumbStatus.COMPLETED,
                metadata = metadata,
                recordId = recordId,
                error = null,
            )
            result
        } catch (error: Exception) {
            logOutcome(
                action = action,
                status = FTCBreadCrumbStatus.FAILED,
                metadata = metadata,
                recordId = recordId,
                error = error,
            )
            throw error
        }
    }

    private fun logOutcome(
        action: String,
        status: FTCBreadCrumbStatus,
        metadata: UploadMetadata?,
        recordId: String?,
        error: Exception?,
    ) {
        // An empty string is sent as errorMessage when there is no error.
        val errorMessage = error?.errorMessage().orEmpty()
        BreadCrumbLogger.sendEvent(
            action = action,
            status = status,
            userId = metadata?.userId,
            cartId = metadata?.cartId,
            recordId = recordId,
            orderId = metadata?.orderId,
            contractId = metadata?.contractId,
            studioId = metadata?.subscriberId,
            errorMessage = errorMessage,
        )

        val statusText = status.name
        // With action "upload" and an error whose message is "timeout", this gives "FTC upload -
        // FAILED ERROR: timeout".
        val message = "FTC $action - $statusText${if (error != null) " ERROR: $errorMessage" else ""}"
        if (error != null) {
            AppLogger.tag("FTCAuditLogs").error(error, message)
        } else {
            AppLogger.tag("FTCAuditLogs").info(message)
        }
    }

    /**
     * Falls back from a blank message to the localized one, then to toString, so a blank message
     * still yields some text.
     */
    private fun Exception.errorMessage(): String = message?.takeIf { it.isNotBlank() }
        ?: localizedMessage?.takeIf { it.isNotBlank() }
        ?: toString()

}
