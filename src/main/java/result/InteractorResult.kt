package result

/**
 * How a push registration step ended: done, nothing to do yet, or failed and why.
 */
sealed class InteractorResult {
    object Success : InteractorResult()
    object Pending : InteractorResult()
    data class Failure(val message: String) : InteractorResult()
}
