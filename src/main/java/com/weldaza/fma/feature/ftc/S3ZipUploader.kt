package com.weldaza.fma.feature.ftc

import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.delay
import logging.AppLogger
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Uploads in-memory ZIP bytes to AWS S3 using a pre-signed URL.
 *
 * This class handles the HTTP PUT request to upload ZIP file bytes to S3 storage.
 * It retries failed uploads according to [S3UploaderConfig].
 *
 * Configuration:
 * - Default retries: 3 retries
 * - Timeouts: 30 seconds for connect, read, and write
 * - Content-Type: application/zip
 */
@Instrumented
internal class S3ZipUploader(
    private val config: S3UploaderConfig = S3UploaderConfig(),
) {
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Error codes for specific upload failure conditions.
     */
    enum class ErrorCode {
        /** Upload failed after all retry attempts were exhausted */
        MAX_RETRIES_EXCEEDED,
        /** The provided ZIP bytes are empty */
        EMPTY_ZIP,
    }

    /**
     * Result of an upload attempt.
     */
    sealed class UploadResult {
        /** Upload completed successfully */
        object Success : UploadResult()

        /** Upload failed with an error and optional exception */
        data class Error(val code: ErrorCode, val message: String, val exception: Exception?) : UploadResult()
    }

    /**
     * Uploads the ZIP bytes to the specified pre-signed URL.
     *
     * Implements retry logic with the configured number of retries. The PUT request uses
     * application/zip as the Content-Type.
     *
     * @param preSignedUrl The AWS S3 pre-signed URL for uploading the ZIP file
     * @param zipBytes The ZIP file bytes to upload (must not be empty)
     * @return UploadResult indicating success or failure with an appropriate error code
     */
    suspend fun upload(
        preSignedUrl: String,
        zipBytes: ByteArray,
    ): UploadResult {
        // Empty input returns EMPTY_ZIP at once and never makes a network call.
        if (zipBytes.isEmpty()) {
            return UploadResult.Error(
                ErrorCode.EMPTY_ZIP,
                "No bytes provided for zipping",
                null,
            )
        }

        val zipMediaType = "application/zip".toMediaType()

        // Perform upload with retry logic
        val result = uploadWithRetry(
            preSignedUrl = preSignedUrl,
            mediaType = zipMediaType,
            zipBytes = zipBytes,
        )

        return result
    }

    /**
     * Performs upload with retry logic based on config.
     * Returns the result of the upload.
     */
    private suspend fun uploadWithRetry(
        preSignedUrl: String,
        mediaType: MediaType,
        zipBytes: ByteArray,
    ): UploadResult {
        var lastException: Exception? = null

        // Makes maxRetries + 1 attempts in total; with the default of 3 that is four PUTs.
        repeat(config.maxRetries + 1) { attempt ->
            try {
                val success = uploadOnce(preSignedUrl, zipBytes, mediaType)
                if (success) {
                    return UploadResult.Success
                }
                // Only reached if uploadOnce returns false; it gives the final error an exception
                // even when nothing was thrown.
                lastException = IOException("Upload failed with unknown error")
            } catch (e: Exception) {
                lastException = e
                AppLogger.tag("FTCAuditLogs").debug("Upload attempt $attempt  failed: ${e.message}")
            }

            // Don't wait after the last attempt
            if (attempt < config.maxRetries) {
                // With backoff the delay doubles after each attempt: with a 300 ms base the waits
                // are 300, 600 and 1200 ms; without it every wait is 300 ms.
                val delayMs = if (config.useExponentialBackoff) {
                    config.baseRetryDelayMs * (1 shl attempt)
                } else {
                    config.baseRetryDelayMs
                }
                delay(delayMs)
            }
        }

        // The message counts retries, not total attempts, so the real number of attempts is one
        // higher.
        return UploadResult.Error(
            code = ErrorCode.MAX_RETRIES_EXCEEDED,
            message = "Failed to upload after ${config.maxRetries} attempts",
            exception = lastException,
        )
    }

    /**
     * Performs a single upload attempt to S3 using OkHttp.
     *
     * @param preSignedUrl The S3 pre-signed URL
     * @param imageBytes The ZIP file bytes
     * @param mediaType The media type (application/zip)
     * @return true if upload succeeded
     * @throws Exception if the request fails
     */
    private suspend fun uploadOnce(
        preSignedUrl: String,
        imageBytes: ByteArray,
        mediaType: MediaType,
    ): Boolean = suspendCoroutine { continuation ->
        try {
            // The whole array, from offset 0 to its full size, is sent as the request body.
            val requestBody = imageBytes.toRequestBody(mediaType, 0, imageBytes.size)

            val originalTelemetryRequest = Request.Builder()
                .url(preSignedUrl)
                .put(requestBody)
            // Request.Builder always passes this check, so the request is built through
            // OkHttp3Instrumentation.
            val request = if (originalTelemetryRequest !is Request.Builder) {
                originalTelemetryRequest.build()
            } else {
                OkHttp3Instrumentation.build(
                    originalTelemetryRequest
                )
            }

            // httpClient is always an OkHttpClient, so the call is made through
            // OkHttp3Instrumentation.
            val originalTelemetryCall = if (httpClient !is OkHttpClient) {
                httpClient.newCall(request)
            } else {
                OkHttp3Instrumentation.newCall(httpClient, request)
            }
            // The coroutine is resumed by UploadCallback; if building or enqueuing throws, it is
            // resumed with that exception below.
            originalTelemetryCall.enqueue(UploadCallback(continuation))
        } catch (e: Exception) {
            continuation.resumeWithException(e)
        }
    }

    companion object {
        /**
         * Factory method to create an instance of [S3ZipUploader] with custom configuration.
         */
        fun create(
            maxRetries: Int,
            baseRetryDelayMs: Long,
            useExponentialBackoff: Boolean,
        ) = S3ZipUploader(
            S3UploaderConfig(
                maxRetries = maxRetries,
                baseRetryDelayMs = baseRetryDelayMs,
                useExponentialBackoff = useExponentialBackoff,
            ),
        )
    }

    /**
     * Configuration for S3 upload behavior with default values.
     *
     * @property maxRetries Maximum number of retry attempts after the initial upload fails (default: 3)
     * @property baseRetryDelayMs Base delay in milliseconds between retry attempts (default: 300ms)
     * @property useExponentialBackoff Whether to use exponential backoff for retries (default: false)
     */
    data class S3UploaderConfig(
        val maxRetries: Int = 3,
        val baseRetryDelayMs: Long = 300,
        val useExponentialBackoff: Boolean = false,
    )
}
