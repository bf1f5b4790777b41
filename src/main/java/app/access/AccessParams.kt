package app.access

/**
 * How a Volley API reaches its service: the base URL and path prefix its relative paths are put
 * after, and the headers sent with every request.
 */
abstract class AccessParams {
    abstract fun getBaseUrl(): String

    abstract fun getPathPrefix(): String

    abstract fun getHeaders(): Map<String, String>
}
