package upload

import kotlinx.coroutines.Job

/**
 * A running FTC upload for one cart: its job, what it uploads, the record id the presigned-URL
 * call gave back (once it has) and whether a confirmation waits for that id.
 */
class ActiveUpload(
    private val job: Job,
    private val metadata: UploadMetadata?,
) {
    @Volatile
    private var recordId: String? = null

    @Volatile
    private var confirmationQueued = false

    fun job(): Job = job

    fun metadata(): UploadMetadata? = metadata

    fun recordId(): String? = recordId

    fun updateRecordId(recordId: String) {
        this.recordId = recordId
    }

    fun isConfirmationQueued(): Boolean = confirmationQueued

    fun setConfirmationQueued(queued: Boolean) {
        confirmationQueued = queued
    }
}
