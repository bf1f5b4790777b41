/*
 * Looks up users by email passed as a query parameter; the call returns Unit and yields no data.
 */
package com.weldaza.fma.core.data.remote.service

import retrofit2.http.GET
import retrofit2.http.Query

interface UserEmailApi {
    @GET("users")
    suspend fun getUserByEmail(@Query("email") email: String)
}
