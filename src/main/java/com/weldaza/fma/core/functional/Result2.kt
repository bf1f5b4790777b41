package com.weldaza.fma.core.functional

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * The outcome of a call: still loading, its value, or the error that stopped it.
 */
sealed class Result2<out T> {
    object Loading : Result2<Nothing>()

    data class Success<out T>(val value: T) : Result2<T>() {
        val data: T get() = value
    }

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

/**
 * Wraps each value of the flow in [Result2.Success]; an error ends the flow with one
 * [Result2.Failure] instead of being thrown to the collector.
 */
fun <T> Flow<T>.composeResult(): Flow<Result2<T>> =
    map<T, Result2<T>> { Result2.Success(it) }.catch { emit(Result2.Failure(it)) }

/** As [composeResult], starting with [Result2.Loading] before the first value. */
fun <T> Flow<T>.asResult(): Flow<Result2<T>> = composeResult().onStart { emit(Result2.Loading) }
