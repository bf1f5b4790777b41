package com.weldaza.fma.core.data.remote

import com.weldaza.fma.core.data.remote.model.UserPassesResponse
import params.UserPassesParams

/** The Connect v3 user service. */
interface UserV3Service {
    suspend fun getUserPasses(params: UserPassesParams): UserPassesResponse
}
