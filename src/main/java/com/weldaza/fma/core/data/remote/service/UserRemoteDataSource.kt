/*
 * Bridges a callback-based RemoteUserService, which reports through Volley listeners, into the
 * suspend functions of UserDataSource. Each call suspends on a cancellable continuation and hands
 * that continuation to a success listener and an error listener. Whichever listener fires resumes
 * the coroutine, either with the value or by throwing the VolleyError.
 */
package com.weldaza.fma.core.data.remote.service

import com.android.volley.Response
import com.android.volley.VolleyError
import com.weldaza.fma.core.data.remote.UserDataSource
import com.galrelor.domain.UserSite
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import userservice.RemoteUserService
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

@lj.c_2
class UserRemoteDataSource(private val remoteUserService: RemoteUserService) : UserDataSource {
    /**
     * Nothing is registered for cancellation here, so cancelling the coroutine does not stop the
     * request inside the service.
     */
    override suspend fun getUserSites(): List<UserSite> = suspendCancellableCoroutine { continuation ->
        remoteUserService.getSites(UserSitesListener(continuation), UserSitesErrorListener(continuation))
    }

    override suspend fun setUserSubscriber(userId: Long, subscriberId: Long) {
        // The Void success body is ignored; completion alone resumes the caller with Unit.
        suspendCancellableCoroutine<Unit> {
            remoteUserService.setSubscriber(userId, subscriberId, UnitResponseListener(it), UnitErrorListener(it))
        }
    }

    private class UserSitesListener(private val continuation: CancellableContinuation<List<UserSite>>) :
        Response.Listener<Array<UserSite>> {

        override fun onResponse(sites: Array<UserSite>) {
            // asList wraps the array as a List without copying it.
            continuation.resume(sites.asList())
        }
    }

    private class UserSitesErrorListener(private val continuation: CancellableContinuation<List<UserSite>>) :
        Response.ErrorListener {

        override fun onErrorResponse(error: VolleyError) {
            continuation.resumeWithException(error)
        }
    }

    private class UnitResponseListener(private val continuation: CancellableContinuation<Unit>) :
        Response.Listener<Void> {
        override fun onResponse(response: Void?) {
            continuation.resume(Unit)
        }
    }

    private class UnitErrorListener(private val continuation: CancellableContinuation<Unit>) :
        Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            continuation.resumeWithException(error)
        }
    }
}
