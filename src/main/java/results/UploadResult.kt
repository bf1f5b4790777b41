package results

/** The outcome of uploading a signature. */
sealed class UploadResult {
    object Success : UploadResult()
    /** The server already held the signature. */
    object Completed : UploadResult()
    data class Failure(val error: Throwable) : UploadResult()
}
