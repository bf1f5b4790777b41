package com.galrelor.domain

/** Whether a booked visit can still be cancelled, and whether doing so now counts as late. */
enum class VisitCancelStatus {
    CANCELLABLE,
    CANCELLABLE_LATE,
    NON_CANCELLABLE,
    CANCELLED,
}
