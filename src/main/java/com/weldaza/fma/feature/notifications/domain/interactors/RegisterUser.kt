/*
 * Registers the signed-in client of a gym for push notifications, sends the booking categories
 * saved for that gym, and stores the mobile user id that comes back. Unlike RegisterDevice, it
 * checks permission and login first and returns Pending before any lookup. The recipient is
 * addressed by site id and client id, and the id is saved under the name from
 * GetMpnsSharedPrefName rather than the WAP name.
 */
package com.weldaza.fma.feature.notifications.domain.interactors

import android.content.Context
import app.push.registration.RecipientAddress
import pushresult.RegisterUserResult
import result.InteractorResult
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.location.domain.interactor.GetGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId
import com.weldaza.fma.feature.notifications.data.PushNotificationRepository
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetMpnsSharedPrefName
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetNotificationBookingCategories
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.StoreMobileUserId
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.util.NotificationPermissions
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.lastOrNull

class RegisterUser(
    private val context: Context,
    private val getUserLoginStatus: GetUserLoginStatus,
    private val getSelectedGymId: GetSelectedGymId,
    private val getGymInfo: GetGymInfo,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val storeMobileUserId: StoreMobileUserId,
    private val getDeviceToken: GetDeviceToken,
    private val getMpnsSharedPrefName: GetMpnsSharedPrefName,
    private val getNotificationBookingCategories: GetNotificationBookingCategories,
    private val pushNotificationRepository: PushNotificationRepository
) : UseCase2<Long?, InteractorResult> {

    override suspend fun invoke(param: Long?): InteractorResult {
        val permitted = NotificationPermissions.isNotificationPermitted(context)
        val authenticated = getUserLoginStatus.isAuthenticated()

        // Missing permission or no logged-in user gives Pending, and none of the lookups below run
        // in that case.
        return if (!permitted || !authenticated) InteractorResult.Pending
        else {
            // For example, a null param with selected gym 42 uses 42 for both the site lookup and
            // the preference name.
            val gymId = param ?: getSelectedGymId()
            val siteId = getGymInfo(gymId).siteId
            // With no selected subscriber, clientId becomes 0, which the check below treats as
            // unavailable.
            val clientId = getSelectedSubscriberClientId()?.clientId?.toInt() ?: 0
            val deviceTokenValue = getDeviceToken().filterNotNull().lastOrNull()
            val mpnsSharedPrefName = getMpnsSharedPrefName(gymId)
            // The preference name may be null, and it is passed on as is to read the saved
            // categories.
            val notificationCategories = getNotificationBookingCategories(mpnsSharedPrefName)
            // The token test passes only for a non-null, non-empty token. One Failure message
            // covers all three causes.
            if (siteId == 0L || clientId == 0 || deviceTokenValue?.isNotEmpty() != true) InteractorResult.Failure(
                "SiteId, clientId, or token not available"
            )
            else {
                when (
                    val result = pushNotificationRepository.registerUser(
                        RecipientAddress.ConsumerRecipientAddress(siteId.toInt(), clientId),
                        deviceTokenValue,
                        notificationCategories
                    )
                ) {
                    is RegisterUserResult.Success -> {
                        result.mobileUserId.takeIf { !it.isNullOrEmpty() }?.run {
                            // When the preference name is null the id is not stored, but Success
                            // is still returned.
                            mpnsSharedPrefName?.let { storeMobileUserId(it to this) }
                            InteractorResult.Success
                        } ?: InteractorResult.Failure("No mobile user id found")
                    }

                    else -> InteractorResult.Failure("No mobile user id found")
                }
            }
        }
    }
}
