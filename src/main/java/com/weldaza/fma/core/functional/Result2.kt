package com.weldaza.fma.core.functional

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * The outcome of a call: its value, or the error that stopped it.
 */
sealed class Result2<out T> {
    data class Success<out T>(val value: T) : Result2<T>() {
        val data: T get() = value
    }

    data class Failure(val error: Throwable) : Result2<Nothing>()
}

/**
 * Wraps each value of the flow in [Result2.Success]; an error ends the flow with one
 * [Result2.Failure] instead of being thrown to the collector.
 */
fun <T> Flow<T>.composeResult(): Flow<Result2<T>> =
    map<T, Result2<T>> { Result2.Success(it) }.catch { emit(Result2.Failure(it)) }
