/*
 * Unregisters the current mobile user from push notifications for a gym. The gym comes from the
 * argument or the selected gym, and its MPNS preference name is resolved first. The stored status
 * under that name is read, and only an active mobile user triggers the repository delete. A
 * missing name or no active user yields Pending rather than Failure.
 */
package com.weldaza.fma.feature.notifications.domain.interactors

import result.InteractorResult
import pushresult.DeleteResult
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId
import com.weldaza.fma.feature.notifications.data.PushNotificationRepository
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.ClearMobileUserId
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.DeviceTokenStatus
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetMobileUserId
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetMpnsSharedPrefName

class UnregisterUser(
    private val getSelectedGymId: GetSelectedGymId,
    private val getMpnsSharedPrefName: GetMpnsSharedPrefName,
    private val getMobileUserId: GetMobileUserId,
    private val clearMobileUserId: ClearMobileUserId,
    private val pushNotificationRepository: PushNotificationRepository
) : UseCase2<Long?, InteractorResult> {

    override suspend operator fun invoke(param: Long?): InteractorResult {
        // Resolving the gym here means the name lookup below gets this id rather than doing its
        // own fallback.
        val gymId = param ?: getSelectedGymId()

        val mPNSSharedPrefName = getMpnsSharedPrefName(gymId)
            ?: return InteractorResult.Pending

        when (val deviceTokenStatus = getMobileUserId(mPNSSharedPrefName)) {
            DeviceTokenStatus.Absent,
            DeviceTokenStatus.DisabledMobileUser -> return InteractorResult.Pending

            is DeviceTokenStatus.ActiveMobileUser -> {
                val result = pushNotificationRepository.unregisterUser(deviceTokenStatus.mobileUserId)
                if (result is DeleteResult.Success) {
                    // The stored id is cleared only after the server delete succeeds, so a failed
                    // call leaves it in place.
                    clearMobileUserId(mPNSSharedPrefName)
                } else {
                    return InteractorResult.Failure("Deleting user failed")
                }
            }
        }

        return InteractorResult.Success
    }
}
