package com.weldaza.fma.feature.book.domain.interactor.error

/** Check-in refused: outside check in radius. */
class OutsideCheckInRadiusException(val logMessage: String = "Class checkin error - Outside Check In Radius") : Exception(logMessage)
