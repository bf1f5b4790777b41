package com.weldaza.fma.exception

/** A failure with a message already worded for the user. */
class ApplicationException(message: String?) : Exception(message)
