package com.weldaza.fma.core.data.remote.exception

/** The device has no network connection. */
class NoNetworkException : Exception("No network connection")
