/*
 * Reports whether the session is active by wrapping the callback-based SessionStatusRequest in a
 * suspend call. The success callback resumes with the flag, and the error callback makes the call
 * throw.
 */
package com.weldaza.fma.core.data

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import app.profile.api.SessionStatusRepository
import session.SessionStatusRequest

class ConnectionChecker: SessionStatusRepository {

    override suspend fun isSessionActive(): Boolean {
        // The caller stays suspended until one callback fires. Only one resume is allowed, so a
        // second callback call would throw IllegalStateException.
        return suspendCoroutine { continuation ->
            SessionStatusRequest(
                { isActive -> continuation.resume(isActive) },
                { error -> continuation.resumeWithException(error) }
            ).execute()
        }
    }
}
