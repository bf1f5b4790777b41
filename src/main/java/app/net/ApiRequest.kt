package app.net

import com.android.volley.RetryPolicy

/**
 * A request handed to a Volley API: it can be sent again, given a retry policy or cancelled.
 */
interface ApiRequest<T> {
    fun execute()

    fun cancel()

    fun setRetryPolicy(retryPolicy: RetryPolicy): com.android.volley.Request<*>
}
