package com.weldaza.fma.feature.book.domain.interactor

import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.cancellationDeadline
import com.weldaza.fma.feature.book.presentation.result.VisitCancellationState
import java.time.Clock
import java.time.ZonedDateTime

/**
 * Whether the user's booking can still be cancelled: before the late-cancel window it is an early
 * cancellation, inside it a late one, and once the class has started not at all.
 */
class GetVisitCancellationState(private val clock: Clock = Clock.systemDefaultZone()) :
    UseCase2<ClassEntity, VisitCancellationState> {

    override suspend fun invoke(param: ClassEntity): VisitCancellationState {
        val booked = param.enrollmentStatus as? ClassEnrollmentStatus.Booked
        val start = param.startDateTime
        val now = ZonedDateTime.now(clock)
        return when {
            booked == null || booked.isCancelled || start == null || !now.isBefore(start) -> VisitCancellationState.NOT_CANCELLABLE
            now.isBefore(param.cancellationDeadline()) -> VisitCancellationState.EARLY_CANCELLABLE
            else -> VisitCancellationState.LATE_CANCELLABLE
        }
    }
}
