package norsator

import com.galrelor.connect.utils.Endpoint

/**
 * Holds the backend every service of the app calls. Its address is the one setting that points
 * the app at a server: the system property `backend.url`, else the environment variable
 * `BACKEND_URL`, else a server on this machine.
 */
object EndpointHolder {
    const val BACKEND_URL_PROPERTY = "backend.url"
    const val BACKEND_URL_VARIABLE = "BACKEND_URL"
    private const val LOCAL_BACKEND = "http://127.0.0.1:8080/"

    @Volatile
    private var endpoint: Endpoint? = null

    /** Reads the backend setting; called once at start, again only to follow a changed setting. */
    @JvmStatic
    fun initialize() {
        val url = System.getProperty(BACKEND_URL_PROPERTY)
            ?: System.getenv(BACKEND_URL_VARIABLE)
            ?: LOCAL_BACKEND
        endpoint = Endpoint.PRODUCTION.at(url)
    }

    @JvmStatic
    fun getEndpoint(): Endpoint = endpoint ?: run {
        initialize()
        endpoint!!
    }

    /** The address that cancels one of a user's visits. */
    @JvmStatic
    fun visitCancelUrl(userId: String, visitId: String): String =
        "${getEndpoint().baseUrl}rest/user/$userId/visits/$visitId"

    /** The headers that scope a request to one site. */
    @JvmStatic
    fun siteHeaders(siteId: String): Map<String, String> = mapOf("SiteId" to siteId)
}
