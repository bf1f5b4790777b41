package com.weldaza.fma.core.functional

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * The outcome of a use case: its value, or the error it failed with.
 */
sealed class Result2<out T> {
    data class Success<out T>(val value: T) : Result2<T>()
    data class Failure(val error: Throwable) : Result2<Nothing>()
}

/** Runs [block] and wraps what it returns, or what it throws, in a [Result2]. */
suspend fun <T> SuspendComposeResult(block: suspend () -> T): Result2<T> = try {
    Result2.Success(block())
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    Result2.Failure(e)
}

/** Wraps each value of the flow in a [Result2]; an error of the flow ends it with a Failure. */
fun <T> Flow<T>.composeResult(): Flow<Result2<T>> =
    map<T, Result2<T>> { Result2.Success(it) }.catch { emit(Result2.Failure(it)) }
