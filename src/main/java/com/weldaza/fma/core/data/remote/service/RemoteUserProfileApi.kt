package com.weldaza.fma.core.data.remote.service

import com.galrelor.domain.RemoteConnectUserProfile
import retrofit2.Response

interface RemoteUserProfileApi {

    /**
     * Returns the raw Response so callers can inspect the status code and error body.
     */
    @qo.f_2("rest/user/{identityUserId}")
    suspend fun getRemoteUserProfile(
        @qo.s_2("identityUserId") identityUserId: String
    ): Response<RemoteConnectUserProfile>
}
