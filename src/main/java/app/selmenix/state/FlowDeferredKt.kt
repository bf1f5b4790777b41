package app.selmenix.state

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * Converts the flow into a [Deferred] whose await returns the first non-null value.
 */
fun <T : Any> Flow<T?>.asDeferred(): Deferred<T> {
    return toDeferred(this)
}

/**
 * Only await reads the flow. Each call builds a new wrapper, and nothing here caches a value.
 */
private fun <T : Any> toDeferred(flow: Flow<T?>): Deferred<T> =
    object : Deferred<T> by CompletableDeferred<T>() {
        override suspend fun await(): T {
            // Collects the flow again on every call and suspends until a non-null value arrives.
            return flow.filterNotNull().first()
        }
    }
