/*
 * Retrofit interface for the mobile user endpoints: a DELETE by path id whose body is ignored, and
 * a POST that sends the registration request.
 */
package com.weldaza.fma.feature.notifications.data

import app.push.registration.RegisterUserRequest
import app.push.registration.RegisterUserResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path

interface PushNotificationService {
    /**
     * The leading slash resolves against the base URL's host, so any path in the base URL is
     * dropped.
     */
    @DELETE("/mobileUsers/{mobileUserId}")
    suspend fun unregisterUser(
        @Path("mobileUserId") mobileUserId: String
    ): Response<Unit>

    @POST("/mobileUsers")
    suspend fun registerUser(
        @Body registerUserRequestBody: RegisterUserRequest
    ): Response<RegisterUserResponse>
}
