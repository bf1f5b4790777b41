package com.galrelor.connect.utils

import com.android.volley.Response
import com.android.volley.VolleyError
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A sales API request waiting for its listeners; given them, it is sent.
 */
fun interface ApiCall<T> {
    fun send(onSuccess: Response.Listener<T>, onError: Response.ErrorListener)
}

/**
 * Sends a listener-style request and suspends until it answers: its response (null when the
 * server sent no body), or the VolleyError it failed with, thrown.
 */
suspend fun <T> suspendApiCall(request: (Response.Listener<T>, Response.ErrorListener) -> Unit): T? =
    suspendCancellableCoroutine { continuation ->
        request(
            { response -> if (continuation.isActive) continuation.resume(response) },
            { error -> if (continuation.isActive) continuation.resumeWithException(error) },
        )
    }

/** The call's response; any failure is thrown as its VolleyError. */
suspend fun <T> awaitApiCall(call: () -> ApiCall<T>): T? =
    suspendApiCall<T> { onSuccess, onError -> call().send(onSuccess, onError) }

/** The call's response, or null when the server has none (404); other failures are thrown. */
suspend fun <T> awaitApiCallOrNull(call: () -> ApiCall<T>): T? = try {
    awaitApiCall(call)
} catch (e: VolleyError) {
    if (e.networkResponse?.statusCode == 404) null else throw e
}
