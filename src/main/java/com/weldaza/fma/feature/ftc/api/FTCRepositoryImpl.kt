/*
 * Turns the callback-based SalesApiFacade calls for presigned image URLs and upload confirmations
 * into suspend functions. Each method wraps one facade call in suspendCancellableCoroutine inside
 * withRetry, and gives the facade a success listener and an error listener that share one
 * continuation. The success listener resumes the coroutine with a value. The error listener logs
 * the VolleyError under logTag and resumes with it as an exception, so callers get either a result
 * or a thrown error.
 */
package com.weldaza.fma.feature.ftc.api

import logging.AppLogger
import app.sales.SalesApiFacade
import com.android.volley.Response
import com.android.volley.VolleyError
import com.weldaza.fma.util.withRetry
import com.galrelor.android.api.clients.model.FTCImageUrlRequest
import com.galrelor.android.api.clients.model.FTCImageUrlResponse
import com.galrelor.android.api.clients.model.FTCUploadConfirmationRequest
import com.galrelor.android.api.clients.model.FTCUploadConfirmationResponse
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FTCRepositoryImpl : FTCRepository {

    private val logTag = "FTCAuditLogs"

    override suspend fun fetchPreSignedURL(
        subscriberId: String,
        contractId: String,
        request: FTCImageUrlRequest
    ): FTCImageUrlResponse = withRetry(3, 30000L, 1.0, 300L) {
        // The coroutine stays suspended until one of the two listeners below resumes this
        // continuation; a fresh continuation and listener pair is built each time withRetry runs
        // this block.
        suspendCancellableCoroutine { continuation ->
            SalesApiFacade.requestImageUrl(
                subscriberId,
                contractId,
                request,
                FetchPreSignedUrlResponseListener(continuation),
                FetchPreSignedUrlErrorListener(continuation)
            )
        }
    }

    override suspend fun confirmUpload(
        subscriberId: String,
        contractId: String,
        request: FTCUploadConfirmationRequest
    ): Boolean = withRetry(3, 30000L, 1.0, 300L) {
        suspendCancellableCoroutine { continuation ->
            SalesApiFacade.uploadConfirmation(
                subscriberId,
                contractId,
                request,
                ConfirmUploadResponseListener(continuation),
                ConfirmUploadErrorListener(continuation)
            )
        }
    }

    private class FetchPreSignedUrlResponseListener(
        private val continuation: CancellableContinuation<FTCImageUrlResponse>,
    ) : Response.Listener<FTCImageUrlResponse> {
        override fun onResponse(response: FTCImageUrlResponse) {
            continuation.resume(response)
        }
    }

    /**
     * Declared inner so it can read the enclosing instance's logTag; the response listeners need
     * no such access and stay nested.
     */
    private inner class FetchPreSignedUrlErrorListener(
        private val continuation: CancellableContinuation<FTCImageUrlResponse>,
    ) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            AppLogger.withTag(logTag).error(error, "Error fetching presigned URL")
            continuation.resumeWithException(error)
        }
    }

    private class ConfirmUploadResponseListener(
        private val continuation: CancellableContinuation<Boolean>,
    ) : Response.Listener<FTCUploadConfirmationResponse> {
        /**
         * The confirmation body is not inspected: this listener resumes with true whatever it
         * holds, and a failed confirmation reaches the caller as the VolleyError from
         * ConfirmUploadErrorListener rather than as false.
         */
        override fun onResponse(response: FTCUploadConfirmationResponse) {
            continuation.resume(true)
        }
    }

    private inner class ConfirmUploadErrorListener(
        private val continuation: CancellableContinuation<Boolean>,
    ) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            AppLogger.withTag(logTag).error(error, "Error confirming upload")
            continuation.resumeWithException(error)
        }
    }
}
