/*
 * Collects screenshot files per contract, then zips and uploads them on a background IO scope,
 * keeping one tracked upload per cart so that a later confirmation can be sent for it.
 * addScreenshot saves each bitmap to a file and files it under the contract in pendingImages,
 * replacing any file with the same slot name. addScreenshotAndUpload then cancels the cart's
 * running upload and starts a new one over the current list. The upload records its record id on
 * the cart's ActiveUpload entry; requestUploadConfirmation either confirms with that id at once or
 * flags the entry so the finishing upload confirms. A successful confirmation drops the entry and
 * deletes the contract's files.
 */
package com.weldaza.fma.feature.ftc

import analytics.Analytics
import android.content.Context
import android.graphics.Bitmap
import app.analytics.BreadCrumbLogger
import com.weldaza.fma.feature.ftc.api.FTCConfirmationService
import com.weldaza.fma.feature.ftc.api.FTCImageUploadService
import com.weldaza.fma.feature.ftc.data.FTCScreenShotSource
import com.weldaza.fma.feature.ftc.logs.FTCBreadCrumbStatus
import com.weldaza.fma.util.ScreenshotUtil
import com.galrelor.android.api.clients.model.FTCImageUrlRequest
import upload.ActiveUpload
import upload.UploadMetadata
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.AppLogger

/**
 * This class collects the FTC contract screenshots (three, or four when there is a terms screen)
 * for a contract, then zips and uploads them for a cart.
 *
 * The upload is started by [addScreenshotAndUpload]. A confirmation requested through
 * [requestUploadConfirmation] is sent right away when the upload has finished, or queued and sent
 * once the upload returns its record id.
 *
 * @param uploadService The service used to handle the zipping and upload of screenshots.
 * @param confirmationService The service used to confirm that an upload has been completed.
 */
class FTCContractScreenshotManager internal constructor(
    private val uploadService: FTCImageUploadService,
    private val confirmationService: FTCConfirmationService,
) {
    /** Tag for AppLogger */
    private val logTag = "FTCAuditLogs"

    /**
     * SupervisorJob keeps a failed child, such as an upload job that rethrows, from cancelling the
     * scope, so later launches still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Held only while an upload job is created and registered, not for the upload itself, because
     * async returns at once.
     */
    private val uploadMutex = Mutex()
    /**
     * Keyed by cartId. An entry exists from the start of an upload until a confirmation succeeds
     * or the upload fails; requestUploadConfirmation returns false while there is none.
     */
    private val activeUploads = ConcurrentHashMap<String, ActiveUpload>()
    /**
     * Keyed by contractId. Each list holds at most one file per name image_1..image_4, because
     * addScreenshot replaces files by name.
     */
    private val pendingImages = ConcurrentHashMap<String, MutableList<File>>()
    /**
     * Shifts the file slot of the signature and cart screenshots, so it has to be set before a
     * contract's screenshots are saved.
     */
    private var hasTermsScreen = false

    private fun uploadZippedScreenshots(
        subscriberId: String,
        contractId: String,
        cartId: String,
        userId: String
    ) {
        // Errors are only logged and never reach the caller.
        scope.launch {
            try {
                // Cancelling before the snapshot is taken means only the newest screenshot set is
                // uploaded.
                cancelUpload(cartId)

                val imagesToUpload = getPendingImages(contractId)

                // The previous upload is already cancelled at this point, so an empty list leaves
                // the cart with no running upload.
                if (imagesToUpload.isEmpty()) {
                    AppLogger.tag(logTag).d("No pending images to upload for contract: $contractId")
                    return@launch
                }

                val uploadMetadata = UploadMetadata(
                    subscriberId = subscriberId,
                    contractId = contractId,
                    userId = userId,
                    cartId = cartId,
                )

                performUploadAndTrackState(imagesToUpload, uploadMetadata, userId, cartId)

            } catch (e: Throwable) {
                AppLogger.tag(logTag).d("Error in upload process for cart: $cartId")
            }
        }
    }

    /**
     * cancel() only requests cancellation. The cancelled job's catch then sees isActive as false
     * and leaves the entry for the replacing upload.
     */
    private fun cancelUpload(cartId: String) {
        activeUploads[cartId]?.let { existingUpload ->
            existingUpload.job().cancel()
            synchronized(activeUploads) {
                // A queued confirmation stays on the entry so the next upload for the cart takes it over.
                if (!existingUpload.isConfirmationQueued()) {
                    // The two-argument remove drops the entry only if it is still this upload, so
                    // an entry registered meanwhile by a newer upload survives.
                    activeUploads.remove(cartId, existingUpload)
                }
            }
            AppLogger.tag(logTag).info("Cancelled upload for cart: $cartId")
        }
    }

    /** Deletes the temporary files */
    private fun deleteTemporaryFiles(
        imageFiles: List<File>,
        cartId: String
    ) {
        // The result of delete() is ignored, and the log line is written once for each file that
        // existed.
        imageFiles.forEach { file ->
            if (file.exists()) {
                file.delete()
                AppLogger.tag(logTag).info("Temporary file deleted for purchase: $cartId")
            }
        }
    }

    /**
     * Called only after a confirmation succeeds, so the files stay available for re-zipping until
     * then.
     */
    private fun clearPendingImages(contractId: String) {
        synchronized(pendingImages) {
            // A copy is walked: a screenshot may be added to the list meanwhile on another thread.
            pendingImages[contractId]?.let { imageFiles ->
                deleteTemporaryFiles(imageFiles.toList(), contractId)
            }
            pendingImages.remove(contractId)
            AppLogger.tag(logTag).info("Cleared all pending images for contract: $contractId")
        }
    }

    private fun createUploadJob(
        imagesToUpload: List<File>,
        metadata: UploadMetadata,
        request: FTCImageUrlRequest,
        cartId: String
    ): Deferred<Unit> = scope.async {
        try {
            // The files are zipped first, then the upload runs, then any queued confirmation is
            // sent, all in this one job.
            val zipFileBytes = uploadService.createZipOutOfImages(imagesToUpload, metadata)
            val recordId = uploadService.uploadZipFileToS3(zipFileBytes, metadata, request)
            // The record id is stored even when no confirmation is queued, so a later
            // requestUploadConfirmation can confirm at once.
            handleConfirmationIfNeeded(cartId, recordId)
        } catch (e: Throwable) {
            // Dropping the entry makes requestUploadConfirmation return false for this cart until
            // a new upload starts. A cancelled upload leaves the entry to the upload that replaced it;
            // any other failure, timeouts included, drops it.
            if (isActive) {
                activeUploads.remove(cartId)
            }
            AppLogger.tag(logTag).d("Error in screenshot upload process for purchase: $cartId")
            // Rethrowing completes the Deferred exceptionally; with the SupervisorJob, the scope
            // stays alive.
            throw e
        }
    }

    /**
     * The cartId travels in the request metadata so the stored zip can be matched to the cart.
     */
    private fun buildUploadRequest(userId: String, cartId: String) = FTCImageUrlRequest(
        mbUserId = userId,
        contentType = "application/zip",
        source = "Mobile",
        platform = "Android Engage",
        metadata = mapOf("cartId" to cartId)
    )

    private fun getPendingImages(contractId: String): List<File> {
        // A copy is returned so the caller can iterate it outside the lock while addScreenshot
        // keeps changing the list.
        return synchronized(pendingImages) {
            pendingImages[contractId]?.toList().orEmpty()
        }
    }

    private fun screenshotFileName(source: FTCScreenShotSource): String {
        // Screenshots are stored as "image_1..4"; without a Terms & Condition screen
        // the signature and cart screenshots move down by one
        val termsOffset = if (hasTermsScreen) 1 else 0

        // With the terms screen, details, terms, signature and cart map to image_1 through
        // image_4. Without it, the signature maps to image_2 and the cart to image_3.
        val index = when (source) {
            FTCScreenShotSource.CONTRACT_DETAILS -> 1
            FTCScreenShotSource.CONTRACT_TERMS -> 2
            FTCScreenShotSource.CONTRACT_SIGNATURE -> 2 + termsOffset
            FTCScreenShotSource.CART_SCREEN -> 3 + termsOffset
        }
        return "image_$index"
    }

    /**
     * The record id is stored and the queued metadata read under the lock. The confirmation call
     * runs outside it, because a suspending call is not allowed inside synchronized.
     */
    private suspend fun handleConfirmationIfNeeded(cartId: String, recordId: String) {
        val metadataToConfirm = synchronized(activeUploads) {
            val state = activeUploads[cartId]
            state?.updateRecordId(recordId)
            if (state?.isConfirmationQueued() == true) {
                state.metadata()
            } else {
                null
            }
        } ?: return

        try {
            val success = confirmationService.confirmUpload(metadataToConfirm, recordId)
            if (success) {
                activeUploads.remove(cartId)
                clearPendingImages(metadataToConfirm.contractId)
            } else {
                AppLogger.tag(logTag).d("Failed to confirm upload for purchase: $cartId")
            }
        } catch (e: Throwable) {
            AppLogger.tag(logTag).d("Error confirming upload for purchase: $cartId")
        }
    }

    private suspend fun performUploadAndTrackState(
        imagesToUpload: List<File>,
        metadata: UploadMetadata,
        userId: String,
        cartId: String
    ) {
        AppLogger.tag(logTag)
            .info("Preparing to upload ${imagesToUpload.size} images for contract: ${metadata.contractId} (cartId: $cartId)")

        uploadMutex.withLock {
            val request = buildUploadRequest(userId = userId, cartId = cartId)
            val uploadJob = createUploadJob(imagesToUpload, metadata, request, cartId)
            // When a confirmation is queued, the new entry inherits the queued metadata, including
            // any orderId set on it, and the flag. The new job's completion then sends the
            // confirmation.
            synchronized(activeUploads) {
                // A confirmation queued on the replaced upload is taken over, with its metadata.
                val queued = activeUploads[cartId]?.takeIf { it.isConfirmationQueued() }
                activeUploads[cartId] = ActiveUpload(
                    job = uploadJob,
                    metadata = queued?.metadata() ?: metadata
                )
                if (queued != null) activeUploads[cartId]?.setConfirmationQueued(true)
            }
        }
    }

    fun addScreenshot(
        bitmap: Bitmap,
        context: Context,
        contractId: String,
        fTCScreenShotSource: FTCScreenShotSource,
        onComplete: (() -> Unit)?
    ) {
        // The file is saved and the list changed on an IO thread. onComplete also runs there,
        // after the list is updated.
        scope.launch {
            val imageFile = ScreenshotUtil.saveScreenshot(
                context,
                bitmap,
                "${screenshotFileName(fTCScreenShotSource)}.jpeg"
            )

            val newList = pendingImages.getOrPut(contractId) { mutableListOf() }
            val existingIndex = newList.indexOfFirst { it.name == imageFile.name }
            if (existingIndex != -1) {
                val existingFile = newList[existingIndex]

                // A matching path means saveScreenshot overwrote the file in place, so the file
                // must not be deleted.
                if (existingFile.absolutePath != imageFile.absolutePath && existingFile.exists()) {
                    existingFile.delete()
                }

                newList[existingIndex] = imageFile
                AppLogger.tag(logTag).info("Replacing the screenshot ${imageFile.name} for contract: $contractId")
            } else {
                newList.add(imageFile)
            }

            AppLogger.tag(logTag).info(
                "Added screenshot ${newList.size}/${(if (hasTermsScreen) 4 else 3)} for contract: $contractId"
            )
            onComplete?.invoke()
        }
    }

    fun addScreenshotAndUpload(
        bitmap: Bitmap,
        context: Context,
        subscriberId: String,
        contractId: String,
        cartId: String,
        userId: String,
        ftcScreenShotSource: FTCScreenShotSource
    ) {
        // Each call re-uploads everything pending for the contract. The third screenshot, for
        // example, starts an upload of three files and cancels the upload of two.
        addScreenshot(bitmap, context, contractId, ftcScreenShotSource) {
            uploadZippedScreenshots(
                subscriberId = subscriberId,
                contractId = contractId,
                cartId = cartId,
                userId = userId
            )
        }
    }

    fun requestUploadConfirmation(
        subscriberId: String,
        contractId: String,
        userId: String,
        cartId: String,
        orderId: String?
    ): Boolean {
        // The returned true only means an upload was being tracked. The confirmation itself
        // happens later, or not at all if it fails.
        val hasActiveUpload = synchronized(activeUploads) {
            activeUploads.containsKey(cartId)
        }
        if (!hasActiveUpload) {
            AppLogger.tag(logTag).d("Cannot confirm upload: no active upload found for cart: $cartId")
            return false
        }

        scope.launch {
            try {
                // There are three cases: no entry left (nulls); no record id yet (state only,
                // confirmation queued); or record id known (all three, confirmed below).
                val (uploadState, metadata, recordId) = synchronized(activeUploads) {
                    val state = activeUploads[cartId] ?: return@synchronized Triple(
                        null,
                        null,
                        null
                    )

                    // The orderId is set on the stored metadata, so a queued confirmation sent
                    // later also carries it.
                    orderId?.let { state.metadata()?.setOrderId(orderId) }

                    // The local image files are deleted once the confirmation succeeds, so the
                    // upload can still read them while it zips.

                    if (state.recordId() == null) {
                        BreadCrumbLogger.sendEvent(
                            action = Analytics.EventName.confirmContractStatus,
                            status = FTCBreadCrumbStatus.IMAGE_UPLOAD_IN_PROGRESS,
                            userId = userId,
                            cartId = cartId,
                            orderId = orderId,
                            contractId = contractId,
                            studioId = subscriberId,
                        )
                        // Read by handleConfirmationIfNeeded when the upload finishes, and by
                        // cancelUpload and performUploadAndTrackState to carry the confirmation
                        // over to a replacing upload.
                        state.setConfirmationQueued(true)
                        AppLogger.tag(logTag).info("Queued confirmation request for cart: $cartId")
                        return@synchronized Triple(state, null, null)
                    }

                    Triple(state, state.metadata(), state.recordId())
                }

                if (uploadState == null) {
                    AppLogger.tag(logTag).d("Cannot confirm upload: state disappeared for cart: $cartId")
                    return@launch
                }

                // This is the queued case; the upload job sends the confirmation once its record
                // id arrives.
                if (metadata == null || recordId == null) {
                    return@launch
                }

                try {
                    val success = confirmationService.confirmUpload(metadata, recordId)
                    // On false the entry and the files are kept, so the caller may ask again.
                    if (success) {
                        synchronized(activeUploads) {
                            activeUploads.remove(cartId)
                        }
                        clearPendingImages(contractId)
                    }
                } catch (error: Throwable) {
                    AppLogger.tag(logTag).d("Error confirming upload for cart: $cartId")
                }
            } catch (e: Throwable) {
                AppLogger.tag(logTag).d("Error processing confirmation for cart: $cartId")
            }
        }

        return true
    }

    /**
     * Call this before the contract's screenshots are added, since it decides their file names.
     */
    fun setTermsScreenEnabled(hasTermsScreen: Boolean) {
        this.hasTermsScreen = hasTermsScreen
    }
}
