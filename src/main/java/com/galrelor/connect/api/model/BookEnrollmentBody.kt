package com.galrelor.connect.api.model

/** Signs the user up for every session of an enrollment. */
data class BookEnrollmentBody(val classScheduleId: Long)
