package com.weldaza.fma.feature.book.presentation

import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import java.time.ZonedDateTime

/** The state of the screen's booking action after the last request. */
sealed class ClassDetailAction {
    data class Book(val enrollmentStatus: ClassEnrollmentStatus) : ClassDetailAction()
    data class Cancel(val cancellationDeadline: ZonedDateTime?) : ClassDetailAction()
    data class Error(val error: Throwable? = null) : ClassDetailAction()
    data class ShowMessage(val className: String) : ClassDetailAction()
    object RegistrationError : ClassDetailAction()
    object CancelFailed : ClassDetailAction()
    object WaitlistError : ClassDetailAction()
    object Dismiss : ClassDetailAction()
    object Retry : ClassDetailAction()
    object None : ClassDetailAction()
}
