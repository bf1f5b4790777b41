/*
 * Declares the two suspending operations the notifications data layer offers: deleting a mobile
 * user by id and registering a device token with optional categories.
 */
package com.weldaza.fma.feature.notifications.data

import app.push.registration.RecipientAddress
import pushresult.DeleteResult
import pushresult.RegisterUserResult

interface PushNotificationRepository {
    suspend fun unregisterUser(mobileUserId: String): DeleteResult
    suspend fun registerUser(
        recipientAddress: RecipientAddress,
        deviceToken: String,
        includedCategories: List<String>?,
    ): RegisterUserResult
}
