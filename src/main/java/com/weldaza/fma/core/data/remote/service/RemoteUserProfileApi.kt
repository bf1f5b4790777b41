/*
 * Retrofit endpoint that loads a user's remote profile by identity user id; the Response wrapper
 * leaves status handling to the caller.
 */
package com.weldaza.fma.core.data.remote.service

import com.galrelor.domain.RemoteConnectUserProfile
import retrofit2.Response

interface RemoteUserProfileApi {

    @retrofit2.http.GET("rest/user/{identityUserId}")
    suspend fun getRemoteUserProfile(
        @retrofit2.http.Path("identityUserId") identityUserId: String
    ): Response<RemoteConnectUserProfile>
}
