/*
 * Adapts ConnectV3Api's callback call for user passes into a suspend function. The user and site
 * ids from the params go to the API; the success lambda resumes with the response, and the error
 * lambda rethrows its error in the caller.
 */
package com.weldaza.fma.core.data.remote.service

import com.weldaza.fma.core.data.remote.UserV3Service
import com.weldaza.fma.core.data.remote.model.UserPassesResponse
import connectapi.ConnectV3Api
import kotlinx.coroutines.suspendCancellableCoroutine
import params.UserPassesParams
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class UserV3ServiceImpl(
    private val connectV3Api: ConnectV3Api
) : UserV3Service {
    override suspend fun getUserPasses(params: UserPassesParams): UserPassesResponse = suspendCancellableCoroutine {
        connectV3Api.getUserPasses(
            params.userId, params.siteId,
            { response -> it.resume(response) },
            { error -> it.resumeWithException(error) }
        )
    }
}
