/*
 * Bridges an OkHttp callback to a suspended Continuation<Boolean>: a 2xx response resumes with
 * true, while a network failure or a non-2xx status resumes with an IOException.
 */
package com.weldaza.fma.feature.ftc

import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.io.use
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class UploadCallback(
    private val continuation: Continuation<Boolean>,
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        continuation.resumeWithException(e)
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response on every path; the error body is read before closing and put in
        // the exception text.
        response.use {
            if (response.isSuccessful) {
                continuation.resume(true)
            } else {
                val errorBody = response.body?.string() ?: "No error body"
                continuation.resumeWithException(
                    IOException("S3 upload failed with status ${response.code}: $errorBody"),
                )
            }
        }
    }
}
