package com.weldaza.fma.core.data.cache.exception

/** Data the caller asked for is neither cached nor given. */
class DataNotFoundException(message: String) : Exception(message)
