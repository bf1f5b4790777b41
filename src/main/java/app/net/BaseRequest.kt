package app.net

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.nio.charset.Charset

/**
 * A Volley request whose JSON response is read as [T] (a null class reads nothing). The body, when
 * given, is sent as JSON. A request that requires authentication gets the bearer token from the
 * API that queues it.
 */
open class BaseRequest<T>(
    method: Int,
    url: String,
    private val clazz: Class<T>?,
    headers: Map<String, String>?,
    private val body: String?,
    private val listener: Response.Listener<T>?,
    errorListener: Response.ErrorListener?,
) : ApiRequest<T>(method, url, errorListener) {

    constructor(
        method: Int,
        url: String,
        clazz: Class<T>?,
        headers: Map<String, String>?,
        listener: Response.Listener<T>?,
        errorListener: Response.ErrorListener?,
    ) : this(method, url, clazz, headers, null, listener, errorListener)

    private val requestHeaders = HashMap(headers.orEmpty())
    private var requiresAuthentication = false
    private var queue: RequestQueue? = null

    fun setRequiresAuthentication(requiresAuthentication: Boolean) {
        this.requiresAuthentication = requiresAuthentication
    }

    fun requiresAuthentication() = requiresAuthentication

    /** Adds headers (the API's own and the token) before the request is queued. */
    fun addHeaders(headers: Map<String, String>) {
        requestHeaders.putAll(headers)
    }

    /** Remembers the queue so that execute can send the request again. */
    fun attachTo(queue: RequestQueue) {
        this.queue = queue
    }

    override fun execute() {
        checkNotNull(queue) { "The request was never queued" }.add(this)
    }

    override fun getHeaders(): MutableMap<String, String> = requestHeaders

    override fun getBodyContentType(): String =
        if (body != null) "application/json; charset=utf-8" else super.getBodyContentType()

    override fun getBody(): ByteArray? = body?.toByteArray(Charsets.UTF_8) ?: super.getBody()

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
        return try {
            val json = String(response.data ?: ByteArray(0), Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")))
            @Suppress("UNCHECKED_CAST")
            val parsed = if (clazz == null || json.isBlank()) null as T else gson.fromJson(json, clazz)
            Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: JsonSyntaxException) {
            Response.error(ParseError(e))
        }
    }

    override fun deliverResponse(response: T) {
        listener?.onResponse(response)
    }

    private companion object {
        val gson = Gson()
    }
}
