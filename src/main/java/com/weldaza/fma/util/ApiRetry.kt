package com.weldaza.fma.util

import com.android.volley.VolleyError
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import logging.AppLogger

/**
 * Whether [e] should trigger a retry: Volley errors only for 5xx or 444 status codes,
 * any other error always.
 */
internal fun shouldRetry(e: Throwable): Boolean {
    return when (e) {
        is VolleyError -> {
            // A missing network response counts as status 0, so it is not retried.
            val statusCode = e.networkResponse?.statusCode ?: 0
            statusCode >= 500 || statusCode == 444
        }
        else -> true
    }
}

/**
 * Retries a suspending block of code with a timeout and exponential backoff.
 *
 * @param maxRetries The maximum number of retry attempts.
 * @param timeoutMs The timeout in milliseconds for each attempt.
 * @param backoffMultiplier The multiplier for exponential backoff (1.0 for no backoff).
 * @param initialDelayMs The initial delay before the first retry in milliseconds.
 * @param block The suspending block of code to execute.
 * @return The result of the block.
 * @throws Throwable the last error once all retries fail, or the first error that is not retried.
 */
internal suspend fun <T> withRetry(
    maxRetries: Int,
    timeoutMs: Long,
    backoffMultiplier: Double,
    initialDelayMs: Long,
    block: suspend () -> T
): T {
    var lastException: Throwable? = null
    var currentDelay = initialDelayMs

    // One initial attempt plus maxRetries retries; maxRetries 2 gives 3 calls in total.
    repeat(maxRetries + 1) { attempt ->
        try {
            // A timeout throws TimeoutCancellationException, which is not a VolleyError and so is
            // always retried.
            return withTimeout(timeoutMs) {
                block()
            }
        } catch (e: Throwable) {
            lastException = e

            // Client errors such as 404 are rethrown at once without waiting.
            if (!shouldRetry(e)) {
                throw e
            }

            if (attempt < maxRetries) {
                AppLogger
                    .tag("FTCAuditLogs")
                    .warn(e, "Retry attempt ${attempt + 1}/$maxRetries after $currentDelay ms")
                delay(currentDelay)
                // With 500 ms and multiplier 2.0 the waits are 500, 1000, 2000 ms.
                currentDelay = (currentDelay * backoffMultiplier).toLong()
            } else {
                AppLogger
                    .tag("FTCAuditLogs")
                    .error(e, "All retry attempts failed after $maxRetries retries")
            }
        }
    }

    // Reached only when maxRetries is negative and the loop never runs.
    throw lastException ?: IllegalStateException("Unknown error during retry")
}
