/*
 * Turns a list of image files into ZIP bytes, then fetches a presigned URL from the repository and
 * sends the bytes to it, returning the record ID that came with the URL. Each step runs inside
 * FTCOperationHandler.executeOperation under its own analytics event. The S3 upload runs nested
 * inside the URL fetch operation.
 */
package com.weldaza.fma.feature.ftc.api

import analytics.Analytics
import com.weldaza.fma.feature.ftc.FTCOperationHandler
import com.weldaza.fma.feature.ftc.S3ZipUploader
import com.weldaza.fma.util.ZipUtils
import com.galrelor.android.api.clients.model.FTCImageUrlRequest
import java.io.File
import logging.AppLogger
import upload.UploadMetadata

/**
 * Service for handling FTC image upload operations.
 */
internal class FTCImageUploadService(
    private val repository: FTCRepository
) {
    private val logTag = "FTCAuditLogs"

    /**
     * Creates a ZIP file from a list of images
     */
    suspend fun createZipOutOfImages(images: List<File>, metadata: UploadMetadata): ByteArray {
        return FTCOperationHandler.executeOperation(Analytics.EventName.generateArchive, metadata) {
            ZipUtils.zipFiles(images)
        }
    }

    /**
     * Fetches a presigned URL and uploads a ZIP file to S3
     */
    suspend fun uploadZipFileToS3(
        zipBytes: ByteArray,
        metadata: UploadMetadata,
        request: FTCImageUrlRequest
    ): String {
        return FTCOperationHandler.executeOperation(Analytics.EventName.fetchPresignedUrl, metadata) {
            val urlResult = repository.fetchPreSignedURL(
                subscriberId = metadata.subscriberId,
                contractId = metadata.contractId,
                request = request
            )

            FTCOperationHandler.executeOperation(Analytics.EventName.uploadScreenshotsArchive, metadata) {
                // The uploader is created with maxRetries 3 and a 300 ms base delay, with
                // exponential backoff turned off.
                val uploader = S3ZipUploader.create(
                    maxRetries = 3,
                    baseRetryDelayMs = 300,
                    useExponentialBackoff = false
                )

                val uploadResult = uploader.upload(urlResult.presignedUrl, zipBytes)

                // Only Success returns a value. Any other result is cast to Error, and its message
                // is thrown as an exception, so a failed upload returns no string.
                if (uploadResult is S3ZipUploader.UploadResult.Success) {
                    AppLogger.log(logTag, "S3 upload successful for cartId-${metadata.cartId}")
                    // The record ID comes from the presigned URL response, not from the upload
                    // result.
                    urlResult.recordId
                } else {
                    val errorMessage = (uploadResult as S3ZipUploader.UploadResult.Error).message
                    throw Exception("Failed to upload image to S3: $errorMessage")
                }
            }
        }
    }
}
