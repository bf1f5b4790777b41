package com.weldaza.fma.core.domain

/** A class in the user's list of booked classes. */
data class ClassSummary(val classId: Long, val siteId: Long, val name: String, val startDateTime: java.time.ZonedDateTime?)

/** Whether the user's visit to a class is paid for. */
enum class ClassPaymentStatusType { PAID, UNPAID, NOT_REQUIRED }
