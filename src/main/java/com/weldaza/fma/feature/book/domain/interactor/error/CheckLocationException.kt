package com.weldaza.fma.feature.book.domain.interactor.error

/** Check-in refused: check location. */
class CheckLocationException(val logMessage: String = "Class checkin error - Check Location") : Exception(logMessage)
