package app.net

import com.android.volley.Request
import com.android.volley.Response

/**
 * A Volley request handed to the app by an API: besides cancelling it or setting its retry
 * policy, it can be sent again.
 */
abstract class ApiRequest<T>(
    method: Int,
    url: String,
    errorListener: Response.ErrorListener?,
) : Request<T>(method, url, errorListener) {
    abstract fun execute()
}
