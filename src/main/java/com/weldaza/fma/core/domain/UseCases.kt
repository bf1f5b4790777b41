package com.weldaza.fma.core.domain

import kotlinx.coroutines.flow.Flow

/**
 * A use case that answers at once. A use case whose parameter may be absent declares it nullable
 * (UseCase<X?, R>); one that takes Unit is also called with no argument.
 */
interface UseCase<in P, out R> {
    operator fun invoke(param: P): R
}

/** A use case that suspends until it has its answer. */
interface UseCase2<in P, out R> {
    suspend operator fun invoke(param: P): R
}

/** The same contract as UseCase2, under the name some interactors use. */
typealias SuspendUseCase<P, R> = UseCase2<P, R>

/** A use case whose answers come as a flow. */
interface FlowUseCase<in P, out R> {
    operator fun invoke(param: P): Flow<R>
}

operator fun <R> UseCase<Unit, R>.invoke(): R = invoke(Unit)

suspend operator fun <R> UseCase2<Unit, R>.invoke(): R = invoke(Unit)

operator fun <R> FlowUseCase<Unit, R>.invoke(): Flow<R> = invoke(Unit)
