/*
 * Registers this device for push notifications against a gym, addressing it by site id and gym id,
 * and records the mobile user id the push service returns. It resolves the gym, its site id and
 * the device token, checks them in a fixed order, and calls
 * PushNotificationRepository.registerUser only when every check passes. The id is stored under the
 * preference name derived from the gym id, which is where UnregisterDevice looks it up.
 */
package com.weldaza.fma.feature.notifications.domain.interactors

import android.content.Context
import app.push.registration.RecipientAddress
import result.InteractorResult
import pushresult.RegisterUserResult
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.location.domain.interactor.GetGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId
import com.weldaza.fma.feature.notifications.data.PushNotificationRepository
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetWapSharedPrefName
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.StoreMobileUserId
import com.weldaza.fma.util.NotificationPermissions
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.lastOrNull

class RegisterDevice(
    private val context: Context,
    private val getSelectedGymId: GetSelectedGymId,
    private val getGymInfo: GetGymInfo,
    private val getDeviceToken: GetDeviceToken,
    private val storeMobileUserId: StoreMobileUserId,
    private val getWapSharedPrefName: GetWapSharedPrefName,
    private val pushNotificationRepository: PushNotificationRepository
) : UseCase2<Long?, InteractorResult> {

    /**
     * A null param falls back to the selected gym. Every lookup runs before the permission check,
     * so all of them happen even when the result is Pending.
     */
    override suspend fun invoke(param: Long?): InteractorResult {
        val permitted = NotificationPermissions.isNotificationPermitted(context)
        val gymId = param ?: getSelectedGymId()
        val siteId = getGymInfo(gymId).siteId
        // lastOrNull waits for the token flow to complete and keeps its last non-null value. The
        // result is null if no non-null value was emitted.
        val deviceTokenValue = getDeviceToken().filterNotNull().lastOrNull()

        // The checks run in order, so a missing permission gives Pending even when the site id,
        // gym id or token is also bad.
        return if (!permitted) {
            InteractorResult.Pending
        } else if (siteId == 0L) InteractorResult.Failure("Site id is 0")
        else if (gymId <= 0) InteractorResult.Failure("Gym id is less than or equal to 0")
        else if (deviceTokenValue.isNullOrEmpty()) InteractorResult.Failure("Device token is null or empty")
        else {
            when (
                val result = pushNotificationRepository.registerUser(
                    RecipientAddress.WapRecipientAddress(siteId.toInt(), gymId.toInt()),
                    deviceTokenValue,
                    null
                )
            ) {
                is RegisterUserResult.Success -> {
                    // Success is returned only when a non-empty id was stored. A Success carrying
                    // a null or empty id falls through to the same Failure as any other result.
                    result.mobileUserId.takeIf { !it.isNullOrEmpty() }?.let {
                        storeMobileUserId(getWapSharedPrefName(gymId) to it)
                        InteractorResult.Success
                    } ?: InteractorResult.Failure("Failed or no mobile user id found")
                }

                else -> InteractorResult.Failure("Failed or no mobile user id found")
            }
        }
    }
}
