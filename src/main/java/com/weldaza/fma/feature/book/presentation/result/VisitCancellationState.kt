package com.weldaza.fma.feature.book.presentation.result

/** Whether a visit can still be cancelled, and whether the cancellation would be late. */
enum class VisitCancellationState {
    EARLY_CANCELLABLE,
    LATE_CANCELLABLE,
    NOT_CANCELLABLE,
}
