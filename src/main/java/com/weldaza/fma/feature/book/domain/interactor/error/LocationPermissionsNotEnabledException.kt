package com.weldaza.fma.feature.book.domain.interactor.error

/** Check-in refused: location permissions not enabled. */
class LocationPermissionsNotEnabledException(val logMessage: String = "Class checkin error - Location Permissions Not Enabled") : Exception(logMessage)
