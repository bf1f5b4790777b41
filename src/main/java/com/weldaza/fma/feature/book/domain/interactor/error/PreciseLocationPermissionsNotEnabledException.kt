package com.weldaza.fma.feature.book.domain.interactor.error

/** Check-in refused: precise location permissions not enabled. */
class PreciseLocationPermissionsNotEnabledException(val logMessage: String = "Class checkin error - Precise Location Permissions Not Enabled") : Exception(logMessage)
