/*
 * Wraps the HTTP push registration service so that callers get result objects rather than raw
 * responses. Registration builds a request from the app's package name, its current locale and the
 * default time zone, then reads the returned mobile user id. Unregistration deletes by that id.
 * Any Exception thrown becomes a Failure that carries its message.
 */
package com.weldaza.fma.feature.notifications.data

import android.content.Context
import app.push.registration.RecipientAddress
import app.push.registration.RegisterUserRequest
import pushresult.DeleteResult
import pushresult.RegisterUserResult
import java.util.TimeZone

class PushNotificationRepositoryImpl(
    private val pushNotificationService: PushNotificationService,
    private val context: Context,
) : PushNotificationRepository {
    override suspend fun unregisterUser(mobileUserId: String): DeleteResult {
        return try {
            val response = pushNotificationService.unregisterUser(mobileUserId)

            // Any non-2xx status maps to a Failure with no message; only a caught exception
            // supplies one.
            if (!response.isSuccessful) {
                DeleteResult.Failure()
            } else {
                DeleteResult.Success
            }
        } catch (e: Exception) {
            DeleteResult.Failure(e.message)
        }
    }

    override suspend fun registerUser(
        recipientAddress: RecipientAddress,
        deviceToken: String,
        includedCategories: List<String>?
    ): RegisterUserResult =
        try {
            val applicationId = context.packageName
            val locale = getCurrentLocale(context).toLanguageTag()
            val timeZone = TimeZone.getDefault().id
            // The platform is fixed to Android and sandbox to false; includedCategories is passed
            // through, null included.
            val requestBody = RegisterUserRequest(
                applicationId = applicationId,
                deviceLocale = locale,
                deviceTimeZone = timeZone,
                deviceToken = deviceToken,
                platform = "Android",
                recipientAddress = recipientAddress,
                sandbox = false,
                includedCategories = includedCategories,
            )
            val registerUserResponse = pushNotificationService.registerUser(requestBody)
            val registerUserResponseBody = registerUserResponse.body()
            val mobileUserId = registerUserResponseBody?.mobileUserId

            // A 2xx reply still becomes a Failure when the body is missing or its mobileUserId is
            // null or empty, so Success always holds a non-empty id.
            if (registerUserResponse.isSuccessful && !mobileUserId.isNullOrEmpty()) {
                RegisterUserResult.Success(mobileUserId)
            } else {
                RegisterUserResult.Failure()
            }
        } catch (e: Exception) {
            RegisterUserResult.Failure(e.message)
        }

    companion object
}
