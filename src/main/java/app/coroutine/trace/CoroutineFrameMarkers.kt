package app.coroutine.trace

/**
 * Marker class whose simple name labels the primary artificial frame in a coroutine trace.
 */
class RequestCoroutine

/**
 * Marker class whose simple name labels the secondary artificial frame in a coroutine trace.
 */
class ResponseCoroutine
