package locator

import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson

/** Sends a Volley request and reads its JSON answer into the given class. */
class ApiClient(private val requestQueue: RequestQueue, private val gson: Gson = Gson()) {

    fun <T> sendRequest(
        method: Int,
        url: String,
        responseClass: Class<T>,
        headers: Map<String, String>,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        val request = object : StringRequest(method, url, { body ->
            runCatching { gson.fromJson(body, responseClass) }.fold(onSuccess, onError)
        }, { error -> onError(error) }) {
            override fun getHeaders(): Map<String, String> = headers
        }
        requestQueue.add(request)
    }
}
