package app.net

import com.android.volley.AuthFailureError
import com.android.volley.Response
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset

/**
 * A request for retrieving a [T] type response body and encoding the URL encoded request body from
 * a [Map] of form parameters.
 * @param url URL of the request to make
 * @param clazz Relevant class object
 * @param headers Map of request headers
 * @param listener Listener to receive the [T] response
 * @param errorListener Error listener
 */
class FormRequest<T>(
        method: Int,
        url: String,
        clazz: Class<T>?,
        headers: Map<String, String>?,
        private val formParams: Map<String, String>,
        listener: Response.Listener<T>?,
        errorListener: Response.ErrorListener?
) : BaseRequest<T>(method, url, clazz, headers, listener, errorListener) {

    /**
     * Returns the bytes of the request body information sent.
     *
     * @return the request body bytes
     */
    @Throws(AuthFailureError::class)
    override fun getBody(): ByteArray = params?.takeIf { it.isNotEmpty() }
            ?.let { encodeParameters(it, paramsEncoding) }
            ?: "".toByteArray(charset(paramsEncoding))

    /**
     * @return the content type of the request body sent
     */
    override fun getBodyContentType(): String = "application/x-www-form-urlencoded; charset=$paramsEncoding"

    /**
     * The body is built from these params, so an empty map yields an empty body rather than a
     * "k=v" string.
     */
    protected override fun getParams(): Map<String, String> = formParams

    /**
     * Converts Map to URL encoded string.
     */
    private fun encodeParameters(params: Map<String, String>, paramsEncoding: String): ByteArray = try {
        // Example: {"a": "x y", "b": "1&2"} with UTF-8 encodes to "a=x+y&b=1%262".
        val encodedParams = StringBuilder()
        val paramsSize = params.size
        params.entries.forEachIndexed { index, entry ->
            val (key, value) = entry
            encodedParams.append(URLEncoder.encode(key, paramsEncoding))
            encodedParams.append('=')
            encodedParams.append(URLEncoder.encode(value, paramsEncoding))
            // Puts the separator between pairs only, so the body never ends with a trailing '&'.
            if (index < paramsSize - 1) {
                encodedParams.append('&')
            }
        }
        // The bytes use the same charset named in the content type, keeping header and body
        // consistent.
        encodedParams.toString().toByteArray(Charset.forName(paramsEncoding))
    } catch (uee: UnsupportedEncodingException) {
        // Wrapped as unchecked because getBody can only declare AuthFailureError.
        throw RuntimeException("Encoding not supported: $paramsEncoding", uee)
    }
}
